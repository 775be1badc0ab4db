/*
 * Describes one object in a checkout. It gives the object or its id, then get/set pairs for the
 * local file path, the format and a numeric option. Further pairs control whether content is
 * downloaded and which transfer preferences apply, and a flag exports descendants. Pending
 * transfer requests can be read back as an enumeration.
 */
package com.seldevia.operations;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.acs.IDfAcsTransferPreferences;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
* Corresponds to a single piece of work to perform for a checkout.
* @see IDfOperationNode
*/

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfCheckoutNode extends IDfOperationNode
{
  public IDfSysObject getObject() throws DfException;
  public IDfId getObjectId() throws DfException;
  public String getFilePath() throws DfException;
  public void setFilePath(String p_url) throws DfException;
  public String getFormat() throws DfException;
  /**
   * The default format is read-only and sits next to the settable format.
   */
  public String getDefaultFormat() throws DfException;
  public void setFormat(String p_format) throws DfException;
  public void setMacResourceFilePath(String p_resourcePath);
  public String getMacResourceFilePath();
  public int getMacOption();
  public void setMacOption(int p_macOption);

  /**
   * A boolean setter is paired with a should-style query, not a get-style one.
   */
  public void setDownloadContent(boolean p_download);
  public boolean shouldDownloadContent();
  /**
   * This version declares DfException, while the operation's setExportDescendants does not.
   */
  public void setExportDescendants(boolean p_export) throws DfException;
  public IDfAcsTransferPreferences getAcsTransferPreferences();
  public void setAcsTransferPreferences(IDfAcsTransferPreferences p_acsPreferences);
  /**
   * Returns an IDfEnumeration rather than an IDfList, and may throw DfException.
   */
  public IDfEnumeration getAcsRequests() throws DfException;
}
