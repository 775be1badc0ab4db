/*
 * Public contract for a whole check-in job. It holds settings shared across the job: version
 * labels, keep-file and retain-lock flags, the version choice, external variables, a link base, a
 * numeric option and transfer preferences. It also gives the source objects and the new objects as
 * lists. Integer constants name the allowed values for the version choice.
 */
package com.seldevia.operations;

import com.seldevia.fc.client.acs.IDfAcsTransferPreferences;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfCheckinOperation extends IDfOperation
{
  /**
   * -1 lies outside the 0 to 3 range of the other four constants, so it cannot be mistaken for any
   * of them.
   */
  public static final int VERSION_NOT_SET = -1;
  public static final int NEXT_MAJOR = 0;
  public static final int NEXT_MINOR = 1;
  public static final int SAME_VERSION = 2;
  public static final int BRANCH_VERSION = 3;
  public String getVersionLabels() throws DfException;
  public void setVersionLabels(String p_versionLabels) throws DfException;
  public boolean getKeepLocalFile() throws DfException;
  public void setKeepLocalFile(boolean p_keepFile) throws DfException;
  public boolean getRetainLock() throws DfException;
  public void setRetainLock(boolean p_retainLock) throws DfException;
  /**
   * Reads the int that setCheckinVersion stored, which is meant to be one of the five constants
   * above.
   */
  public int getCheckinVersion() throws DfException;
  public void setCheckinVersion(int p_checkinVersion) throws DfException;
  public IDfList getObjects() throws DfException;
  /**
   * Returns the new objects as a separate list from getObjects.
   */
  public IDfList getNewObjects() throws DfException;
  /**
   * Unlike the node's external-variable pair, these two do not declare DfException.
   */
  public void setExternalVariable(String p_key, String p_value);
  public String getExternalVariable(String p_key);
  public void setLinkBase(String p_linkBase);
  public int getMacOption();
  public void setMacOption(int p_macOption);
  
  /**
   * Transfer preferences have a get/set pair here and in the checkout and export interfaces.
   */
  public IDfAcsTransferPreferences getAcsTransferPreferences();
  public void setAcsTransferPreferences(IDfAcsTransferPreferences p_acsPreferences);
}
