package com.seldevia.operations.nodes.internal;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;
import com.seldevia.operations.IDfCheckoutNode;

/**
 * This is node interface for a checkout node that is added to the node tree using IDfPackageBuilder.
 */
@Visibility(visibility= VisibilityType.INTERNAL)
public interface ICheckoutNodeInternal extends IDfCheckoutNode
{
}
