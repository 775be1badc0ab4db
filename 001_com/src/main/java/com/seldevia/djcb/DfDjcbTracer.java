/*
 * Implements IDfTracer over the static DfTracer, adjusting arguments to fit its signatures.
 */
package com.seldevia.djcb;

import com.seldevia.tracing.tracer.DfTracer;

public class DfDjcbTracer implements IDfTracer {

    public void traceMethodEntrance(String methodName, String inputArguments, String className, String sessionManagerId) {
        // The single argument string goes in as a one-element array, and sessionManagerId is
        // passed before className.
        String[] importedArgs = new String[1];
        importedArgs[0] = inputArguments;
        DfTracer.traceMethodEntrance(methodName, importedArgs, sessionManagerId, className);
    }

    public void traceMethodExit(String methodName, String results, String sessionManagerId) {
        DfTracer.traceMethodExit(methodName, sessionManagerId, null, results);
    }
    
    public void message(String msg, String category) {
    	DfTracer.message(category, msg);
    }

    public void exceptionInfo(String info, String category) {
    	// Only info is forwarded; category is not used.
    	DfTracer.exceptionInfo(0, null, null, null, info);
    }
    
    public void enableTrace(boolean bEnabled) {
        DfTracer.enableTrace(bEnabled);
    }

    public boolean isTraceEnabled() {
        return DfTracer.isEnabled();
    }
    
    /**
     * Ignores category and reports the global trace switch.
     */
    public boolean isTraceEnabledEx(String category) {
        return DfTracer.isEnabled();
    }
}
