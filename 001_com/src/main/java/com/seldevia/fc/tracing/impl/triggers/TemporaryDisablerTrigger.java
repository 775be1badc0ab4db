/*
 * Refuses every trace decision while the current thread's trace context is disabled, without
 * consulting later triggers; otherwise the chain continues as if this trigger passed.
 */
package com.seldevia.fc.tracing.impl.triggers;

import com.seldevia.fc.tracing.impl.MethodContext;
import com.seldevia.fc.tracing.impl.Tracer;

public final class TemporaryDisablerTrigger extends TracingTriggerAdapter {

    public boolean isTriggered(Tracer tracer, MethodContext methodContext, boolean isEntrance) {
        if (tracer.getThreadTraceContext().isDisabled()) {
            return false;
        } else {
            return isNextTriggered(tracer, methodContext, true, isEntrance);
        }
    }

}
