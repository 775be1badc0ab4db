package com.emc.d2fs.dctm.web.services.relation;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2RelationService$CreateRelationClosure extends AroundClosure
{
    /**
     * The state array must be laid out as self, context, the six arguments in order, then the join
     * point.
     */
    public D2RelationService$CreateRelationClosure(final Object[] args) {
        super(args);
    }
    
    @Override
    public Object run(final Object[] array) throws Throwable {
        // Each cast follows the slot order set in createRelation; any mismatch fails with a
        // ClassCastException.
        final D2RelationService self = (D2RelationService)super.state[0];
        final Context context = (Context)super.state[1];
        final String relationName = (String)super.state[2];
        final String linkType = (String)super.state[3];
        final String childId = (String)super.state[4];
        final String parentId = (String)super.state[5];
        final String description = (String)super.state[6];
        final JoinPoint jp = (JoinPoint)super.state[7];
        return D2RelationService.createRelationBody(self, context, relationName, linkType, childId, parentId, description,
                jp);
    }
}
