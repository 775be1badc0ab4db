package com.emc.d2fs.dctm.web.services.relation;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2RelationService$ChildRelationsClosure extends AroundClosure
{
    /**
     * The state array is self, context, parent id and join point, as built by childRelations.
     */
    public D2RelationService$ChildRelationsClosure(final Object[] array) {
        super(array);
    }
    
    @Override
    public Object run(final Object[] array) throws Throwable {
        // The run arguments are ignored; everything comes from the state captured at call time.
        final D2RelationService self = (D2RelationService)super.state[0];
        final Context context = (Context)super.state[1];
        final String parentId = (String)super.state[2];
        final JoinPoint joinPoint = (JoinPoint)super.state[3];
        return D2RelationService.childRelationsBody(self, context, parentId, joinPoint);
    }
}
