package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The IDfEvent interface represents a threaded DFC event. Threaded events have the
 * following semantics:
 * <ol>
 *   <li>If the event source cannot fire the event, it will throw a DfException</li>
 *   <li>If the event fires, but there is an error in one of the listeners, it will <i>not</i>
 *     throw a DfException, but instead persist the failure of one of the listeners in
 *     the repository.</li>
 * </ol>
 * Note that if you are dealing with event chains, the area of #2 opens a scenario where
 * a chain of events  may only partially execute to completion without throwing an exception.
 * For example, given 3 chains A-&gt;B-&gt;C, where B is set to throw an exception, A will execute ok,
 * B, while storing information about the failure on the server, will not actually throw an
 * exception, and C will end up not executing.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfEvent 
{
    /**
     * Gets the identifier of this event. This is used to determine what logic should be
     * invoked when the event is fired.
     * @return The event identifier
     */
    public String getIdentifier();

    /**
     * Gets the source object of this event. This is typically a SmartDocument id.
     * @return The id of the event source
     */
    public IDfId getSource();
}
