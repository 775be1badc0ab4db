package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * An expression that compares one attribute with one value.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfSimpleAttrExpression extends IDfAttrExpression
{
}
