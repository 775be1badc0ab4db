package com.seldevia.fc.tracing.impl.triggers;

import com.seldevia.fc.tracing.impl.MethodContext;
import com.seldevia.fc.tracing.impl.Tracer;

public abstract class TracingTriggerAdapter implements TracingTrigger {
    
    protected TracingTrigger m_next;
    
    /**
     * Resets this trigger before the next, walking the whole chain; subclasses override resetThis,
     * not reset.
     */
    public void reset() {
        resetThis();
        if (m_next != null) {
            m_next.reset();
        }
    }
    
    public void addNext(TracingTrigger trigger) {
        // Replaces any previous successor rather than appending, so the chain is built front to
        // back one link at a time.
        m_next = trigger;
    }
    
    /**
    * Helper method that delegates to the next TracingTrigger in the chain when appropriate.
    * @param tracer a Tracer reference
    * @param methodContext the MethodContext currently being traced
    * @param defaultValue the value to return if it is false or the next TracingTrigger is null
    * @param isEntrance whether this call is an entrance or exit (supported so that exit ordering can
    *                   be guaranteed in the presence of an external logger)
    * @return defaultValue if it is false or there are no more TracingTriggers on the chain; otherwise
    *          whatever m_next.isTriggered() returns
    */
    protected boolean isNextTriggered(Tracer tracer, MethodContext methodContext, boolean defaultValue, boolean isEntrance) {
        // A false result stops the chain at once; later triggers are consulted only when this one
        // passes and a next exists.
        return (defaultValue && m_next != null)
               ? m_next.isTriggered(tracer, methodContext, isEntrance)
               : defaultValue;
    }
    
    /**
    * Resets the state of this TracingTrigger.
    */
    protected void resetThis() {
        // Do nothing by default -- override this method instead of reset() if necessary
    }

}
