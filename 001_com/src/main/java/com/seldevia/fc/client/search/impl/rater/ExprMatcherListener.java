/*
 * Listener told when an expression matched between a start and an end index, and when an
 * expression set is visited.
 */
package com.seldevia.fc.client.search.impl.rater;

import com.seldevia.fc.client.search.IDfExpression;
import com.seldevia.fc.client.search.IDfExpressionSet;

interface ExprMatcherListener {

	public abstract void reportMatch(IDfExpression idfexpression, int startIndex, int endIndex);

	public abstract void reportVisit(IDfExpressionSet idfexpressionset);
}
