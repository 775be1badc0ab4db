package com.seldevia.fc.tracing;

/**
 * @exclude Interface to implement for an object which wants to represent itself
 *          in the new trace format.
 */
public interface ITraceString {
    /**
     * @param verbose
     *            true = include long strings
     * @return the TraceString for this object
     */
    public String toTraceString(boolean verbose);
}
