package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Visits the expressions of a query definition; each expression hands itself to the visitor
 * through acceptVisitor.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public abstract class DfExpressionVisitor
{
}
