package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.lifecycle.LifeCycleResult;

import java.util.List;

/**
 * Service associated to changeState pragma for life cycle management for Protocol API, state change
 * can be triggered following different cases.
 */
public interface ID2LifeCycleService extends ID2fsService {

    /**
     * Modify state of a defined target to a destination state with a criteria and a label.
     *
     * @param context contains user session and current objectId
     * @param objectId id of the object
     * @param targetState can only be the current document state
     * @param destinationState  destination of the state change operation
     * @param criteria condition for filtering the state change operation
     * @param label format appended parameters
     * @return list of attributes containing  operation stuff
     * @throws Exception application exceptions
     */
    LifeCycleResult changeState(Context context, String objectId, String targetState,
                              String destinationState, String criteria, List<Attribute> label)
            throws Exception;

    /**
     * Modify state of a defined target to a destination state with a criteria and a label.
     *
     * @param context contains user session and current objectId
     * @param index list of\n separated indexes, both same size
     * @param criteria condition for filtering the state change operation
     * @param label format appended parameters
     * @return list of attributes containing  operation stuff
     * @throws Exception application exceptions
     */
    List<LifeCycleResult> changeStateMass(Context context, String index,
        String targetState, String destinationState, String criteria, List<Attribute> label)
            throws Exception;

    /*
    public test for states transition methods
     */
    LifeCycleResult testChangeStateConditions(Context context,
                                            String objectId,
                                            String initialState,
                                            String destinationState) throws Exception;

    /**
     * These lifecycle methods throw D2fsException rather than plain Exception, so callers can read
     * its type and error code.
     */
    LifeCycleResult changeStateOnEvent(Context context, String objectId, String targetState, String event) throws D2fsException;
    /**
     * Moves to the next state reached by the given event; no target state is passed.
     */
    LifeCycleResult nextStateOnEvent(Context context, String objectId, String event) throws D2fsException;
    /**
     * The criteria argument filters which next states are returned.
     */
    LifeCycleResult nextStates(Context context, String objectId, String criteria) throws D2fsException;
    /**
     * Tests the next state without a target state or event.
     */
    LifeCycleResult testNextState(Context context, String objectId) throws D2fsException;
    /**
     * Checks the transition for an event without applying it.
     */
    LifeCycleResult testTransition(Context context, String objectId, String event) throws D2fsException;
    /**
     * Applies the event, with the label passed as one string rather than as an attribute list.
     */
    LifeCycleResult apply(Context context, String objectId, String event, String label) throws D2fsException;
    /**
     * Returns the parameters needed before signing off a change to the target state.
     */
    List<Attribute> getChangeStateSignoffParameters(Context context, String objectId, String targetState) throws D2fsException;

}
