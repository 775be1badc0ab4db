/*
 * Base registry with a single operation, listing descriptors through a filter into an
 * IDfEnumeration; the global and local registries extend it.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfModuleRegistry
{
  public abstract IDfEnumeration list(IDfModuleFilter filter)
    throws DfException;
}
