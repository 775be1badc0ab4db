package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * This interface represents the client side of a file that a remote client sends in.
 */
@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfInboundRemoteClientFile
        extends IDfClientFile
{
}
