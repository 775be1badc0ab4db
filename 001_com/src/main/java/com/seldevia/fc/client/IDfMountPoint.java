/*
 * A sysobject describing a mount point: host name, file system path, preferred aliases for Unix,
 * Windows and Mac, and an int security type. Each of these is a getter and setter pair.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfMountPoint extends IDfSysObject
{
  public abstract void setHostName(String hostName)
    throws DfException;

  public abstract String getHostName()
    throws DfException;

  public abstract void setFileSystemPath(String fileSystemPath)
    throws DfException;

  public abstract String getFileSystemPath()
    throws DfException;

  /**
   * Each platform alias is a separate String property rather than an entry in one indexed list.
   */
  public abstract void setUnixPreferredAlias(String alias)
    throws DfException;

  public abstract String getUnixPreferredAlias()
    throws DfException;

  public abstract void setWinPreferredAlias(String alias)
    throws DfException;

  public abstract String getWinPreferredAlias()
    throws DfException;

  public abstract void setMacPreferredAlias(String alias)
    throws DfException;

  public abstract String getMacPreferredAlias()
    throws DfException;

  /**
   * Security type uses the same int signature as on IDfLocation.
   */
  public abstract void setSecurityType(int securityType)
    throws DfException;

  public abstract int getSecurityType()
    throws DfException;
}
