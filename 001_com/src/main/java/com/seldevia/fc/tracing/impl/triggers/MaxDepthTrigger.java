package com.seldevia.fc.tracing.impl.triggers;

import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.tracing.impl.LogEventContext;
import com.seldevia.fc.tracing.impl.MethodContext;
import com.seldevia.fc.tracing.impl.RpcContext;
import com.seldevia.fc.tracing.impl.Tracer;

/**
 * Restricts tracing to MethodContexts called at a call depth below m_maxDepth.
 * RpcContexts and LogEventContexts pass this trigger at any depth.  For example with a maxDepth of three:
 * <ol>
 *   <li>Non-RPC MethodContexts are traced if they occur between depths 0 and 3</li>
 *   <li>RpcContexts occurring between depths 0 and 3 are traced</li>
 *   <li>RpcContexts occurring at depths >3 are traced</li>
 *   <li>LogEventContexts are traced occurring anywhere (depth is irrelevant)</li>
 * </ol>
 */
public final class MaxDepthTrigger extends TracingTriggerAdapter {

    private Tracer m_tracer;
    private int m_maxDepth;
    private boolean m_useDepthMarks;

    /**
     * @param tracer the Tracer this TracingTrigger belongs to
     * @param maxDepth the maximum depth of MethodContexts to trace
     * @param useDepthMarks whether the call depth is measured using depth marks
     */
    public MaxDepthTrigger(Tracer tracer, int maxDepth, boolean useDepthMarks) {
        DfLogger.debug(this, "Creating MaxDepthTrigger -- maxDepth: {0}; useDepthMarks: {1}",
                               new Object[] {maxDepth, useDepthMarks}, null);
        // The depth is read from this stored tracer rather than the tracer argument of
        // isTriggered, so the two must be the same instance.
        m_tracer = tracer;
        m_maxDepth = maxDepth;
        m_useDepthMarks = useDepthMarks;
    }

    /**
     * Passing true to isNextTriggered means this trigger never vetoes a context that clears the
     * depth test; the rest of the chain still decides.
     */
    @Override
    public boolean isTriggered(Tracer tracer, MethodContext context, boolean isEntrance) {
        // The depth test short-circuits first, so below m_maxDepth the context's type is never
        // examined; at or beyond it, only RPC and log-event contexts continue down the chain.
        if (m_tracer.getCallDepth(m_useDepthMarks) < m_maxDepth
                || (context instanceof RpcContext) // RPC contexts are always traced
                || (context instanceof LogEventContext)) { // LogEventContexts are always traced
            return isNextTriggered(tracer, context, true, isEntrance);
        }

        return false;
    }

}
