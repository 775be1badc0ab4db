/*
 * Interface with no members, carrying only the public visibility annotation, so it can serve as a
 * type marker.
 */
package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfDynamicInheritance
{
}
