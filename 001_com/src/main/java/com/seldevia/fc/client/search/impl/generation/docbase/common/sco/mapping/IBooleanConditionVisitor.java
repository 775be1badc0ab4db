/*
 * Double-dispatch visitor with one overload for BooleanExpressionNode and one for QueryPart;
 * either may throw DfException.
 */
package com.seldevia.fc.client.search.impl.generation.docbase.common.sco.mapping;

import com.seldevia.fc.common.DfException;

public interface IBooleanConditionVisitor
{

	public abstract void visit(BooleanExpressionNode booleanexpressionnode)
			throws DfException;

	public abstract void visit(QueryPart querypart) throws DfException;
}
