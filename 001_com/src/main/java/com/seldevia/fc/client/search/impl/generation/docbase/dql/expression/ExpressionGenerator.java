/*
 * Package-private interface that produces a DfDocExprStatus for a docbase expression from the
 * QueryContext and a flag saying whether the expression is at top level.
 */
package com.seldevia.fc.client.search.impl.generation.docbase.dql.expression;

import com.seldevia.fc.client.search.impl.generation.common.DfDocExprStatus;
import com.seldevia.fc.client.search.impl.generation.docbase.common.definition.QueryContext;
import com.seldevia.fc.common.DfException;

interface ExpressionGenerator
{

	public abstract DfDocExprStatus getDocbaseExpression(boolean topLevel,
			QueryContext querycontext) throws DfException;
}
