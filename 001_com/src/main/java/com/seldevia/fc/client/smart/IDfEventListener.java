package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * An IDfEventListener is an object on which you can register an interest in certain
 * events (identifiers). Once a listener matching an event's identifier is found, it
 * is called.
 * <br/>
 * If an IDfEventListener throws an exception when onEvent is called, it will store
 * the details of that exception on the server. It WILL NOT throw the actual exception
 * on which the listener failed. For example, if you have two patternmatched listeners
 * that are listening to the identifier event.*, and the first listener encounters an
 * exception during its execution, the second listener is going to be still executed.
 * Any subsequent exceptions will be stored on the server. For more detail, look at
 * IDfEvent.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfEventListener 
{
    /**
     * This method is invoked by the event subsystem when an event with the given
     * identifier is fired off. If this listener throws an exception, it will not
     * be raised to the caller of the fire() method.
     * @param event The event being fired
     */
    @Visibility(visibility = VisibilityType.PUBLIC)
    public void onEvent(IDfEvent event) throws DfException;
}
