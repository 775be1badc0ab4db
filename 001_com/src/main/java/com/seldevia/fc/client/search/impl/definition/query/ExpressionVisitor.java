/*
 * Visitor over the five search expression kinds: full-text, simple attribute, value-list
 * attribute, value-range attribute and expression sets. Java picks the overload from the static
 * type of the argument, so each concrete kind reaches its own method. Any of them may stop the
 * walk by throwing DfSearchException.
 */
package com.seldevia.fc.client.search.impl.definition.query;

import com.seldevia.fc.client.search.DfSearchException;
import com.seldevia.fc.client.search.impl.definition.expression.DfExpressionSet;
import com.seldevia.fc.client.search.impl.definition.expression.DfFullTextExpression;
import com.seldevia.fc.client.search.impl.definition.expression.DfSimpleAttrExpression;
import com.seldevia.fc.client.search.impl.definition.expression.DfValueListAttrExpression;
import com.seldevia.fc.client.search.impl.definition.expression.DfValueRangeAttrExpression;

public interface ExpressionVisitor
{

	public abstract void visit(DfFullTextExpression expr)
			throws DfSearchException;

	public abstract void visit(DfSimpleAttrExpression expr)
			throws DfSearchException;

	public abstract void visit(DfValueListAttrExpression expr)
			throws DfSearchException;

	public abstract void visit(DfValueRangeAttrExpression expr)
			throws DfSearchException;

	public abstract void visit(DfExpressionSet partichalBA)
			throws DfSearchException;
}
