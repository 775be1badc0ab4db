package com.seldevia.fc.tracing.impl.triggers;

import com.seldevia.fc.tracing.impl.MethodContext;
import com.seldevia.fc.tracing.impl.Tracer;

/**
 * A TracingTrigger determines whether a given MethodContext should be traced.  TracingTriggers work like a linked
 * list: Each trigger consults the next trigger in the chain only when its own check passes.
 */
public interface TracingTrigger {
    
    /**
    * Returns true only when the tracing system should log the given MethodContext.
    * 
    * @param tracer the Tracer to use to log the tracing information
    * @param methodContext the MethodContext currently being traced
    * @param isEntrance whether this call is an entrance or exit (supported so that exit ordering can
    *                   be guaranteed in the presence of an external logger)
    * @return true if the given context is being traced and all subsequent triggers return true
    */
    boolean isTriggered(Tracer tracer, MethodContext methodContext, boolean isEntrance);
    
    /**
    * Resets the state of the TracingTriggers.
    */
    void reset();
    
    /**
    * Add next TracingTrigger in the chain to be called.
    * @param trigger the TracingTrigger reference next in sequence to be called
    */
    void addNext(TracingTrigger trigger);

}
