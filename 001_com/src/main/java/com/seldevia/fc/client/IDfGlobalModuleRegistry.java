/*
 * A module registry that also reports its host name and exposes service descriptors, either as an
 * enumeration or looked up by service name.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfGlobalModuleRegistry extends IDfModuleRegistry
{
  /**
   * Unlike the descriptor lookups, reading the host name declares no DfException.
   */
  public abstract String getRegistryHostName();

  public abstract IDfEnumeration getServiceDescriptors()
    throws DfException;

  public abstract IDfModuleDescriptor getServiceDescriptor(String serviceName)
    throws DfException;
}
