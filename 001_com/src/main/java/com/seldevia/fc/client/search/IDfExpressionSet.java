package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * A set of expressions joined by a logical operator (and, or).
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfExpressionSet extends IDfExpression
{
}
