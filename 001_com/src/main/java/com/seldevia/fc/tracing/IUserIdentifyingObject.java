package com.seldevia.fc.tracing;

/**
 * @exclude Interface to implement for an object to be used by all the
 *          persistence layers that can identify the user to whom it belongs.
 */
public interface IUserIdentifyingObject {

    /**
     * @return this array of strings represent the users
     */
    String[] getUsersForTracing();

    /**
     * @param currentUser
     *            the user to get the tracing information for
     * @return IUserTracingInfo object to be used with tracing.
     */
    IUserTracingInfo getUserTracingInfo(String currentUser);
}
