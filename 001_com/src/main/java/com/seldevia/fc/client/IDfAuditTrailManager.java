package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfPair;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.List;

/**
 * An IDfAuditTrailManager object manages event registration and audit trail generation on
 * persistent objects.  Event registration is the process of declaring that (or
 * how) a particular object's actions should be audited.  An audit trail is a
 * series of records that record the actions performed on an object.
 *
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfAuditTrailManager
{
    /**
     * Retrieves a list of all possible events that may be audited.
     *
     * @precondition - A session has already been set
     * @return an IDfList containing all possible events
     * @exception an error during operation
     */
    public IDfList getAllEvents() throws DfException;

    /**
     * Retrieves a list of all possible events that are applicable to
     * particular object.
     *
     * @precondition - A session has already been set AND @param persistentObjectId is a valid Id
     * @return a list containing all possible events applicable to the object
     * @exception an error during operation
     */
    public IDfList getApplicableEvents(IDfId persistentObjectId)
                throws DfException;

    /**
     * Determines whether or not the audit trail facility is currently enabled
     * to record audit trails for a named object-level event on a particular object.
     *
     * @precondition - A session has already been set AND @param persistentObjectId is a valid Id
     * @return true or false
     * @exception an error during operation
     */
    public boolean isEventAudited(IDfId persistentObjectId, String eventName)
                throws DfException;

    /**
     * <p>
     * Determines whether or not an audit of a named event will be generated
     * for any object of the type specified that is in the folder specified and
     * privileged (owner, group, world) as specifed.
     * </p>
     */
    public boolean isEventAuditedForType(String pType, String pEvent,
                                         String pScope, IDfId pFolderId,
                                         String pUserName)
                    throws DfException;

    /**
     * Registers an event for recording an audit trail of the object's actions.
     *
     * @precondition - A session has already been set AND @param persistentObjectId is a valid Id
     * AND @param eventName given is an event that CAN be audited for
     * @return  void
     * @exception an error during operation
     */
    public void registerEvent(IDfId persistentObjectId, String eventName)
                throws DfException;

    /**
     * <p>
     * Register an event so that it will be audited or not...
     * </p>
     */
    public void registerEventForType(String pType, String pEvent,
                                     boolean driveFromSubtypes, String pScope,
                                     IDfId cabinetId, String pPath,
                                     boolean doAudit, int code, String descr,
                                     IDfList args)
                    throws DfException;

    /**
     * Same as registerEventForType with one extra flag argument.
     */
    public void registerEventForTypeEx(String pType, String pEvent,
                                       boolean driveFromSubtypes, String pScope,
                                       IDfId cabinetId, String pPath,
                                       boolean doAudit, int code, String descr,
                                       IDfList args, boolean flag)
                    throws DfException;

    /**
     * <p>
     * Register an event for audit on a specific object.
     * </p>
     */
    public void registerEventForObject(final IDfId objId, String pEvent,
                final boolean doAudit, final int code, final String descr, final IDfList args)
                throws DfException;
    
    /**
     * Same as registerEventForObject with one extra flag argument.
     */
    public void registerEventForObjectEx(final IDfId objId, String pEvent,
                final boolean doAudit, 
                final int code, final String descr, final IDfList args, 
                final boolean flag)
                throws DfException;
    
    /**
     * Combines object registration with the scope, cabinet, path and subtype options of the
     * type-based form.
     */
    public void registerEventForObjectEx2(final IDfId objId, String pEvent,
    		                         final boolean doAudit, 
    		                         String pScope,
    		                         IDfId cabinetId, String pPath,
                                     boolean driveFromSubtypes,
    		                         final int code, final String descr, final IDfList args, 
                                     final boolean flag)
            throws DfException;

    /**
     * Registers multiple events based on a single object.
     *
     * @precondition - <code>@param containerObjectId</code>
     * @precondition - <code>@param eventList</code>
     * @return  void
     * @exception an error during operation
     */
    public void registerEvents(IDfId containerObjectId,
                               IDfList eventList)
                         throws DfException;

    /**
     * Registers multiple events for a collection.
     *
     * @precondition - A session has already been set AND
     * <code>@param queryStr</code> a string with valid DQL SELECT syntax
     * @return void
     * @exception error during operation
     */
    public void registerEventsFromQuery(String queryStr,
                                        IDfList eventList)
                        throws DfException;

    /**
     * Registers multiple events in a folder.
     *
     * @precondition - A session has already been set
     * @return void
     * @exception error during operation
     */
    public void registerEventsInFolder(IDfId folderId, IDfList eventList)
                                    throws DfException;

    /**
     * Sets the list of events to register.
     *
     * @precondition - A session has already been set AND
     * <code>@param objectId</code> is a valid repeating id
     * @return  void
     * @exception an error during operation
     */
    public void setRegisterEvents(IDfId objectId, IDfList eventList)
                                    throws DfException;

    /**
     * Retrieves the list of events registered for auditing on an object.
     *
     * @precondition - A session has already been set AND
     * <code>@param id</code> is a valid repeating id
     * @return an IDfList object
     * @exception an error during operation
     */
    public IDfList getRegisteredEvents(IDfId id)
                                    throws DfException;

    /**
     * <p>
     * Returns the list of events registered for auditing on documents of
     * a given type, in a given cabinet, with the given permissions &
     * naming scheme.
     * </p>
     */
    public IDfList getRegisteredEventsForType(String pType,
                                              String pScope,
                                              IDfId cabinetId,
                                              String pDoNaming)
                    throws DfException;

    /**
     * Unregisters an event on an object.
     *
     * @precondition - A session has already been set AND
     * <code>@param objectId</code> is an object id AND
     * <code>@param eventName</code> is an event name
     * @return void
     * @exception an error during operation
     */
    public void unregisterEvent(IDfId objectId, String eventName)
                        throws DfException;

    /**
     * <p>
     * Unregister an event registered with registerEventForObject.
     * </p>
     */
    public void unregisterEventForObject(IDfId objectId, String eventName,
                                         IDfId cabinetId, String pDoNaming)
                    throws DfException;

    /**
     * <p>
     * Unregisters audits on objects for the given parameters.
     * </p>
     */
    public void unregisterEventForType(String pType, String pEvent,
                                       String pScope,
                                       IDfId cabinetId, String pPath)
                    throws DfException;

    /**
     * Unregisters a list of events.
     *
     * @precondition - A session has already been set
     * @return  void
     * @exception an error during operation
     */
    public void unregisterEvents(IDfId containerObjectId, IDfList eventList)
                            throws DfException;

    /**
     * Unregisters multiple events for a collection.
     *
     * @precondition - A session has already been set AND
     * <code>@param queryStr</code> a string with valid DQL SELECT syntax
     * @return void
     * @exception error during operation
     */
    public void unregisterEventsFromQuery(String queryStr, IDfList eventList)
                                        throws DfException;

    /**
     * Unregisters multiple events in a folder.
     *
     * @precondition - A session has already been set
     * @return void
     * @exception an error during operation
     */
    public void unregisterEventsInFolder(IDfId folderId, IDfList eventList)
                            throws DfException;

    /**
     * Unregisters all events on an object.
     *
     * @precondition - A session has already been set AND
     * <code>@param objectId</code> is an object id
     * @return void
     * @exception an error during operation
     */
    public void unregisterAllEvents(IDfId objectId)
                             throws DfException;

    /**
     * Create audit for given object with given event with given arguments.
     *
     * @param objectId object id of the object to add audit for
     * @param eventName name of the event
     * @param argumentNames an array of argument names
     * @param argumentValues an array of argument values
     * @return audit record id
     * @exception an error during operation
     */
    public IDfId createAudit( IDfId objectId, String eventName, 
                             String[] argumentNames, IDfId[] argumentValues) throws DfException;

    /**
     * Converts the compressed batched IDs of an audit object id into a
     * more easily parseable form.
     * 
     * @param audit_obj_id the compressed/batched list of IDs
     * @return a list of target ids and parent ids
     */
    public List<IDfPair<IDfId,String>> parseBatchedIds( IDfId audit_obj_id ) throws DfException;
}
