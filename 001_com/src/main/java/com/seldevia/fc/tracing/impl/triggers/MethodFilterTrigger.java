package com.seldevia.fc.tracing.impl.triggers;

import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.tracing.impl.MethodContext;
import com.seldevia.fc.tracing.impl.ThreadTraceContext;
import com.seldevia.fc.tracing.impl.Tracer;

public class MethodFilterTrigger extends TracingTriggerAdapter {

    private boolean m_printStackOnMethodMatch;
    private MethodFilterMatcher m_matcher;
    
    /**
     * @param methodFilterExprs collection of method filter expressions to filter which entrance points are traced
     * @param printStackOnMethodMatch if true, prints the full call stack when a method matches one of the methodFilterExprs patterns
     */
    public MethodFilterTrigger(String[] methodFilterExprs, boolean printStackOnMethodMatch) {
        // The message is built only when debug is on, avoiding string work for every trigger
        // created.
        if (DfLogger.isDebugEnabled(this)) {
            StringBuilder b = new StringBuilder(128);
            b.append("Creating MethodFilterTrigger -- exprs: ");
            String prefix = "\"";
            for (String s : methodFilterExprs) {
                b.append(prefix)
                 .append(s)
                 .append('"');
                prefix = ", \"";
            }
            b.append("; printStackOnMethodMatch: ")
             .append(printStackOnMethodMatch);
            
            DfLogger.debug(this, b.toString(), null, null);
        }
        
        m_matcher = new MethodFilterMatcher(methodFilterExprs);
        
        m_printStackOnMethodMatch = printStackOnMethodMatch;
    }

    
    @Override
    public boolean isTriggered(Tracer tracer, MethodContext context,
            boolean isEntrance) {
        // If the thread's call depth is already marked, the method name is not checked;
        //  otherwise the current MethodContext must match one of the filter expressions.
        final ThreadTraceContext threadContext = tracer.getThreadTraceContext();
        // The depth mark lets every call nested under a matched entrance point pass without
        // re-matching names.
        final boolean alreadyMarked = threadContext.isDepthMarked();
        
        final boolean retval;
        // Matched or marked calls pass true here, so this trigger never vetoes; the rest of the
        // chain decides.
        if (alreadyMarked || m_matcher.matches(context.getTargetClassName(), context.getMethodName())) {
            retval = isNextTriggered(tracer, context, true, isEntrance);
            if (!alreadyMarked) {
                // The mark is set even when the rest of the chain declines, so nested calls skip
                // name matching either way.
                threadContext.markCallDepth();
                // Print the call stack if the trigger will be triggered (that is, the
                //  subsequent triggers match and it is an entrance, and the user is
                //  interested in printing callstacks)
                if (retval && isEntrance && m_printStackOnMethodMatch) {
                    logStackTrace(context);
                }
            }
        } else {
            retval = false;
        }
        
        return retval;
    }
    
    
    private void logStackTrace(MethodContext context) {
        final String methodName = context.getMethodName();
        
        // Trims the call stack so that it starts at the first frame of the
        //  traced method, then logs it with the debug message.
        Exception e = new Exception("EXCEPTION TO GET CALL STACK");
        final StackTraceElement[] elems = e.getStackTrace();
        // Drops the frames of the tracing machinery itself by starting at the first frame named
        // like the traced method; if none matches, the full stack is logged.
        for (int i = 0; i < elems.length; i++) {
            if (elems[i].getMethodName().equals(methodName)) {
                final int len = elems.length - i;
                final StackTraceElement[] newElems = new StackTraceElement[len];
                System.arraycopy(elems, i, newElems, 0, len);
                e.setStackTrace(newElems);
                break;
            }
        }
        DfLogger.debug(context.getTargetClass(), "{0}.{1}() Entered.  The current call stack is:",
                              new String[] {context.getTargetClassName(),
                                            methodName}, e);
    }
    
}
