package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Content parked on a content transfer server until an operation stores it.
 */
@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfContentParking
{
}
