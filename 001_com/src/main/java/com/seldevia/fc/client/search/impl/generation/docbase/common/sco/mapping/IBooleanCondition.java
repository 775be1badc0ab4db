/*
 * A node of a boolean condition tree. generateDQLExpression takes an expression set together with
 * the ComplexQuery and QueryContext and returns an expression set. getObjectTypes adds the node's
 * object type names to the caller's set. acceptVisitor dispatches the node to an
 * IBooleanConditionVisitor.
 */
package com.seldevia.fc.client.search.impl.generation.docbase.common.sco.mapping;

import com.seldevia.fc.client.search.IDfExpressionSet;
import com.seldevia.fc.client.search.impl.generation.docbase.common.definition.QueryContext;
import com.seldevia.fc.common.DfException;

import java.util.Set;

public interface IBooleanCondition
{
    public abstract IDfExpressionSet generateDQLExpression(IDfExpressionSet idfexpressionset, ComplexQuery complexquery, QueryContext querycontext)
        throws DfException;

    public abstract void getObjectTypes(Set<String> objectTypes);

    public abstract void acceptVisitor(IBooleanConditionVisitor ibooleanconditionvisitor)
        throws DfException;
}
