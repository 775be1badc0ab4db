/*
 * Describes a module as returned by the registries. It exposes an id, name, docbase, version stamp
 * and version, an implementation class name, interface names and dependencies as enumerations, a
 * category and two flags. None of its methods declares DfException.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfModuleDescriptor
{
  public abstract IDfId getObjectId();

  public abstract String getObjectName();

  public abstract String getDocbaseName();

  public abstract String getVersionStamp();

  public abstract String getVersion();

  public abstract String getImplementationClassName();

  public abstract IDfEnumeration getInterfaceNames();

  public abstract IDfEnumeration getDependencyList();

  public abstract IDfModuleCategory getCategory();

  public abstract boolean isDynamicallyProvisioned();

  public abstract boolean isPrivileged();

  /**
   * All four setters are marked deprecated, while none of the getters is.
   */
  @Deprecated
  public abstract void setObjectName(String objectName);

  @Deprecated
  public abstract void setObjectId(IDfId objectId);

  @Deprecated
  public abstract void setDocbaseName(String docbaseName);

  @Deprecated
  public abstract void setVersionStamp(String versionStamp);
}
