/*
 * Holds the settings for one object in a check-in, along with what the check-in produced. Most
 * settings come as get/set pairs: version labels, local file path and format, content page number,
 * keep-file and retain-lock flags, the version choice and keyed external variables. The resulting
 * new object has getters only, so callers read it and never assign it. A few newer setters and
 * getters, such as the template, resource path and application name ones, do not declare
 * DfException.
 */
package com.seldevia.operations;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
* Corresponds to a single piece of work to perform for a checkin.
* @see IDfOperationNode
*/

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfCheckinNode extends IDfOperationNode
{
  public IDfSysObject getObject() throws DfException;
  public IDfId getObjectId() throws DfException;
  /**
   * The resulting new object can be read either as an IDfSysObject or by its IDfId alone.
   */
  public IDfSysObject getNewObject() throws DfException;
  public IDfId getNewObjectId() throws DfException;
  public String getVersionLabels() throws DfException;
  public void setVersionLabels(String p_versionLabels) throws DfException;
  public String getFilePath() throws DfException;
  public void setFilePath(String p_url) throws DfException;
  public String getFormat() throws DfException;
  /**
   * A default-format getter sits next to the format getter and setter, so callers can read either
   * value without changing anything.
   */
  public String getDefaultFormat() throws DfException;
  public void setFormat(String p_format) throws DfException;
  public int getContentPageNumber() throws DfException;
  public void setContentPageNumber(int p_page) throws DfException;
  public boolean getKeepLocalFile() throws DfException;
  public void setKeepLocalFile(boolean p_keepFile) throws DfException;
  public boolean getRetainLock() throws DfException;
  public void setRetainLock(boolean p_retainLock) throws DfException;
  /**
   * Takes an int; IDfCheckinOperation declares VERSION_NOT_SET (-1) and NEXT_MAJOR, NEXT_MINOR,
   * SAME_VERSION and BRANCH_VERSION (0 to 3) for this value.
   */
  public int getCheckinVersion() throws DfException;
  public void setCheckinVersion(int p_checkinVersion) throws DfException;
  /**
   * External variables form a String-to-String store: a value set under a key is read back by that
   * same key.
   */
  public void setExternalVariable(String p_key, String p_value) throws DfException;
  public String getExternalVariable(String p_key) throws DfException;
  /**
   * This enable switch does not declare DfException, but the matching query below does.
   */
  public void enableOLELinksProcessing(boolean p_linkProcessing);
  public boolean isEnabledOLELinksProcessing() throws DfException;
  /**
   * The template has a setter only; this interface gives no way to read it back.
   */
  public void setTemplate(IDfSysObject p_template);
  public void setMacResourceFilePath(String p_resourcePath);
  public String getMacResourceFilePath();
  public int getMacOption();
  public void setMacOption(int p_macOption);
  public void setXMLApplicationName(String p_appName);
  public String getXMLApplicationName();
}
