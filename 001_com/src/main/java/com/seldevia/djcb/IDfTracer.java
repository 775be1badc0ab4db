/*
 * Calls to trace method entry and exit, messages and exception info, and to switch tracing or
 * check it. DfDjcbTracer forwards them to DfTracer.
 */
package com.seldevia.djcb;

/**
 * @exclude
 */
public interface IDfTracer {
    public void traceMethodEntrance(String sMethodName, String inputArguments, String sApplicationID, String sSessionManagerId);
    public void traceMethodExit(String sMethodName, String results, String sApplicationID);
    public void message(String sMessage, String sApplicationID);
    public void exceptionInfo(String sMessage, String sApplicationID);

    public void enableTrace(boolean bEnabled);
    public boolean isTraceEnabled();
    public boolean isTraceEnabledEx(String sApplicationID);
}
