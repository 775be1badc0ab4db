package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Builds a query definition from attribute and full-text conditions.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfQueryBuilder
{
}
