package com.seldevia.fc.tracing;

/**
 * <code>IUserTracingInfo</code>  is an interface that specifies the information
 * that is needed for one of more tracing users 
 */
public interface IUserTracingInfo extends Cloneable {
    /**
     * 
     * @return a username string
     */
    String getUser();

    String getSessionId();

    /**
     * This is used on the trace files to show a change in the session manager
     * identity.
     * 
     * @return the hash of the session manager identity.
     */
    int getSessionManagerIdHash();

    /**
     * Count of RPCs sent; the thread context copies it on every update, so it must reflect the
     * latest send count.
     */
    int getRpcCount();

    void setRpcCount(int count);

    /**
     * Covariant clone so callers get an independent copy without casting.
     */
    IUserTracingInfo clone();

    void update(IUserTracingInfo info);
}
