/*
 * A module registry that exposes descriptors in three groups: general modules by module name, TBOs
 * by type name and aspects by aspect name. Each group can be listed as an IDfEnumeration or
 * fetched one at a time.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfLocalModuleRegistry extends IDfModuleRegistry
{
  public abstract IDfEnumeration getModuleDescriptors()
    throws DfException;

  public abstract IDfModuleDescriptor getModuleDescriptor(String moduleName)
    throws DfException;

  public abstract IDfEnumeration getTboDescriptors()
    throws DfException;

  /**
   * The TBO lookup is keyed by type name, not by module name.
   */
  public abstract IDfModuleDescriptor getTboDescriptor(String typeName)
    throws DfException;

  public abstract IDfEnumeration getAspectDescriptors()
    throws DfException;

  public abstract IDfModuleDescriptor getAspectDescriptor(String aspectName)
    throws DfException;
}
