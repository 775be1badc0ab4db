/*
 * Minimal iterator returned by the module registries; nextElement yields untyped Object values,
 * which callers must cast.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfEnumeration
{
  public abstract Object nextElement();

  public abstract boolean hasMoreElements();
}
