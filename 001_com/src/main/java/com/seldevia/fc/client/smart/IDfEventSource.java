package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * IDfEventSource is an interface implemented by objects that may be the source
 * for IDfEvents.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfEventSource 
{
    /**
     * Registers an IDfEventListener with this IDfEventSource. This listener
     * will be called when an event of a matching identifier is fired later
     * throught the fire() method.
     * @param identifier Identifier of events this listener is listening for.
     * @param listener  The listener being registered
     * @throws DfException
     */
    public void registerListener(String identifier, IDfId listener) throws DfException;
    /**
     * Removes an IDfEventListener from the listener list that is specific to
     * this IDfEventSource.
     * @param identifier Identifier of the listener to remove.
     * @param listener Listener to remove.
     * @throws DfException
     */
    public void deregisterListener(String identifier, IDfId listener) throws DfException;
    /**
     * Removes a given set of listeners from this object.
     * @param identifier The identifier whose listeners are to be deregistered.
     * @throws DfException
     */
    public void deregisterAllListeners(String identifier) throws DfException;
    
    /**
     * Fires off an IDfEvent. All listeners with matching identifiers (see
     * IDfEventListener for more detail) will be called during this method.
     * If any of the listeners failed during their execution, details of that
     * failure are stored in the repository. 
     * @param evt The event to fire
     * @throws DfException
     */
    public void fire(IDfEvent evt) throws DfException;
}
