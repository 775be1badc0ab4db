package com.emc.d2fs.dctm.web.services.lifecycle;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs handleOperation_aroundBody0 with the state array built in handleOperation.
 */
public class DctmLifeCycleService$AjcClosure1 extends AroundClosure
{
    public Object run(final Object[] values) {
        final Object[] state = this.state;
        // The slot order must match handleOperation: this, context, docId, operation, attributes,
        // join point.
        return DctmLifeCycleService.handleOperation_aroundBody0((DctmLifeCycleService)state[0], (Context)state[1], (String)state[2], (String)state[3], (List)state[4], (JoinPoint)state[5]);
    }
    
    public DctmLifeCycleService$AjcClosure1(final Object[] state) {
        super(state);
    }
}
