package com.seldevia.fc.tracing.impl.triggers;

import com.seldevia.fc.tracing.impl.MethodContext;
import com.seldevia.fc.tracing.impl.Tracer;
import com.seldevia.fc.tracing.impl.TracingConfig;
import com.seldevia.fc.tracing.impl.Verbosity;

/**
 * Filters out methods with a Verbosity level of NEVER.  The VerbosityTrigger will
 * also filter out methods with a Verbosity of VERBOSE, if the underlying tracing
 * system is configured to only trace STANDARD verbosity.
 */
public final class VerbosityTrigger extends TracingTriggerAdapter {

    private boolean m_verbose;
    
    public VerbosityTrigger(TracingConfig config) {
        m_verbose = config.isVerbose();
    }
    
    @Override
    public boolean isTriggered(Tracer tracer, MethodContext context, boolean isEntrance) {
        // Methods without tracing annotations are treated as STANDARD.
        if (context.hasTracingAnnotations()) {
            Verbosity verbosity = context.getTracingVerbosity();
            if (verbosity != null) {
                switch (verbosity) {
                case NEVER:
                    return false;
                case VERBOSE:
                    // VERBOSE methods need verbose configuration; the short-circuit skips the rest
                    // of the chain when it is off.
                    return m_verbose && isNextTriggered(tracer, context, true, isEntrance);
                case STANDARD:
                    break;
                // Guards against a Verbosity constant added later but not handled here.
                default: throw new RuntimeException("Unhandled case for enum Verbosity");
                }
            }
        }
        
        return isNextTriggered(tracer, context, true, isEntrance);
    }

}
