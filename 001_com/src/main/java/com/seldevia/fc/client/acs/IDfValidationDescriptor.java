/*
 * Describes a repository object for a validation descriptor: its name, a descriptor version string
 * and a list of parameter names, each with a getter and setter that declare DfException. Unlike
 * the other public interfaces in this package, it carries no Visibility annotation.
 */
package com.seldevia.fc.client.acs;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

public abstract interface IDfValidationDescriptor extends IDfSysObject
{
  public abstract String getObjectName()
    throws DfException;

  public abstract void setObjectName(String objectName)
    throws DfException;

  public abstract String getDescriptorVersion()
    throws DfException;

  public abstract void setDescriptorVersion(String descriptorVersion)
    throws DfException;

  public abstract IDfList getParameterNames()
    throws DfException;

  public abstract void setParameterNames(IDfList parameterNames)
    throws DfException;
}
