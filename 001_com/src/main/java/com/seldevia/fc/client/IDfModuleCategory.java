/*
 * A module category exposes only its name, which can be read without a checked exception.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfModuleCategory
{
  public abstract String getName();
}
