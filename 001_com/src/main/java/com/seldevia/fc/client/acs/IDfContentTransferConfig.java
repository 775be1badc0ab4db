/*
 * Describes a repository object holding content-transfer settings: ACS read, a three-way ACS write
 * mode, BOCS precaching and a BOCS encryption mode. Read and precaching use boolean setters, while
 * write and encryption are set with the string constants declared here.
 */
package com.seldevia.fc.client.acs;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfContentTransferConfig extends IDfSysObject
{
  /**
   * Mode strings for setAcsWriteMode; the mode is written as one string but read back through two
   * booleans, isAcsWriteEnabled and isAcsAsynchWriteEnabled.
   */
  public static final String DISABLE_ACS_WRITE = "DISABLE_ACS_WRITE";
  public static final String ENABLE_ACS_WRITE = "ENABLE_ACS_WRITE";
  public static final String ENABLE_ACS_ASYNCH_WRITE = "ENABLE_ACS_ASYNCH_WRITE";
  /**
   * Mode strings for setBocsEncryptionMode, in lowercase unlike the write mode constants.
   */
  public static final String DISABLE_BOCS_ENCRYPTION = "disable";
  public static final String ALLOW_BOCS_ENCRYPTION = "allow";
  public static final String REQUIRE_BOCS_ENCRYPTION = "require";

  public abstract boolean isAcsReadEnabled()
    throws DfException;

  public abstract void setAcsReadEnabled(boolean enabled)
    throws DfException;

  public abstract boolean isAcsWriteEnabled()
    throws DfException;

  public abstract boolean isAcsAsynchWriteEnabled()
    throws DfException;

  public abstract void setAcsWriteMode(String writeMode)
    throws DfException;

  public abstract boolean isBocsPrecachingEnabled()
    throws DfException;

  public abstract void setBocsPrecachingEnabled(boolean enabled)
    throws DfException;

  public abstract void setBocsEncryptionMode(String encryptionMode)
    throws DfException;

  public abstract String getBocsEncryptionMode()
    throws DfException;

  /**
   * Kept apart from getBocsEncryptionMode, so the mode returned here need not equal the stored
   * one.
   */
  public abstract String getEffectiveBocsEncryptionMode()
    throws DfException;
}
