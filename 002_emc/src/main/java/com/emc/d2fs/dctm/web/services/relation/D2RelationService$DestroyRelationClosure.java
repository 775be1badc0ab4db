package com.emc.d2fs.dctm.web.services.relation;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2RelationService$DestroyRelationClosure extends AroundClosure
{
    public D2RelationService$DestroyRelationClosure(final Object[] array) {
        // The state array is self, context, relation id and join point, as built by
        // destroyRelation.
        super(array);
    }
    
    @Override
    public Object run(final Object[] array) throws Throwable {
        final D2RelationService self = (D2RelationService)super.state[0];
        final Context context = (Context)super.state[1];
        final String relationId = (String)super.state[2];
        final JoinPoint joinPoint = (JoinPoint)super.state[3];
        // The boolean is boxed here because closures return Object, and destroyRelation unboxes it
        // again.
        return Conversions.booleanObject(D2RelationService.destroyRelationBody(self,
                context, relationId, joinPoint));
    }
}
