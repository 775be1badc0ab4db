/*
 * Node type for validation operations; it adds no members to IDfOperationNode.
 */
package com.seldevia.operations;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfValidationNode
    extends IDfOperationNode
{
}
