/*
 * Predicate over module descriptors, passed to IDfModuleRegistry.list to choose which descriptors
 * the returned enumeration holds.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfModuleFilter
{
  public abstract boolean accept(IDfModuleDescriptor descriptor);
}
