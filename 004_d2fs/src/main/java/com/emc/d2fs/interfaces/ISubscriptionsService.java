package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

/**
 * Service contract for user subscriptions. The two-argument subscribe and unsubscribeAll overloads
 * cover all events. The three-argument subscribe limits the subscription to one event type. The
 * one-argument unsubscribeAll removes every subscription the user has, across all nodes.
 */
public interface ISubscriptionsService extends ID2fsService {
    /**
     * Subscribes to a node.
     *
     * @param context User context
     * @param nodeId  Node ID.
     * @return True if successful, false otherwise.
     * @throws Exception
     */
    boolean subscribe(Context context, String nodeId) throws Exception;

    /**
     * Subscribes to an event.
     *
     * @param context   User context
     * @param nodeId    Node ID.
     * @param eventType Event type.
     * @return True if successful, false otherwise.
     * @throws Exception
     */
    boolean subscribe(Context context, String nodeId, String eventType) throws Exception;

    /**
     * Unsubscribe all events for the user.
     *
     * @param context User context
     * @return True if successful, false otherwise.
     * @throws Exception
     */
    boolean unsubscribeAll(Context context) throws Exception;

    /**
     * Unsubscribe all events for the given node.
     *
     * @param context User context
     * @param nodeId  ID of the node for which the method removes subscriptions.
     * @return True if successful, false otherwise.
     * @throws Exception
     */
    boolean unsubscribeAll(Context context, String nodeId) throws Exception;
}
