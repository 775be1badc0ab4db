package com.emc.d2fs.dctm.web.services.relation;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2RelationService$RelationTypesConfigClosure extends AroundClosure
{
    /**
     * The state array is self, context and join point only, since the method takes no other
     * argument.
     */
    public D2RelationService$RelationTypesConfigClosure(final Object[] array) {
        super(array);
    }
    
    @Override
    public Object run(final Object[] array) throws Throwable {
        // The body may return null when no relation types could be read.
        final D2RelationService self = (D2RelationService)super.state[0];
        final Context context = (Context)super.state[1];
        final JoinPoint joinPoint = (JoinPoint)super.state[2];
        return D2RelationService.relationTypesConfigBody(self, context, joinPoint);
    }
}
