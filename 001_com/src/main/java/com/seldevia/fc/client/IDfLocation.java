/*
 * A sysobject describing a location: a validate flag, int path and security types, a file system
 * path and a mount point name.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfLocation extends IDfSysObject
{
  public abstract void setValidate(boolean validate)
    throws DfException;

  public abstract boolean isValidate()
    throws DfException;

  /**
   * The path type and security type are plain ints, and their codes are not defined in this
   * interface.
   */
  public abstract void setPathType(int pathType)
    throws DfException;

  public abstract int getPathType()
    throws DfException;

  public abstract void setFileSystemPath(String fileSystemPath)
    throws DfException;

  public abstract String getFileSystemPath()
    throws DfException;

  /**
   * The mount point has two setters, setMountPointName and setNewMountPoint, but only one getter,
   * getMountPointName.
   */
  public abstract void setMountPointName(String mountPointName)
    throws DfException;

  public abstract void setNewMountPoint(String mountPointName)
    throws DfException;

  public abstract String getMountPointName()
    throws DfException;

  public abstract void setSecurityType(int securityType)
    throws DfException;

  public abstract int getSecurityType()
    throws DfException;
}
