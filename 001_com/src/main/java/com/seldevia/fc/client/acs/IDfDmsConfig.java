/*
 * Describes a repository object that configures a messaging service: an enabled flag, one URL for
 * posting messages and another for consuming them, and the server's major and minor version
 * strings. Each value has a getter and a setter, and every method declares DfException.
 */
package com.seldevia.fc.client.acs;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfDmsConfig extends IDfSysObject
{
  public abstract boolean isEnabled()
    throws DfException;

  public abstract void setEnabled(boolean enabled)
    throws DfException;

  /**
   * Posting and consuming use separate URLs, and each is set on its own.
   */
  public abstract String getMessagePostUrl()
    throws DfException;

  public abstract void setMessagePostUrl(String url)
    throws DfException;

  public abstract String getMessageConsumeUrl()
    throws DfException;

  public abstract void setMessageConsumeUrl(String url)
    throws DfException;

  public abstract String getServerMajorVersion()
    throws DfException;

  public abstract void setServerMajorVersion(String majorVersion)
    throws DfException;

  public abstract String getServerMinorVersion()
    throws DfException;

  public abstract void setServerMinorVersion(String minorVersion)
    throws DfException;
}
