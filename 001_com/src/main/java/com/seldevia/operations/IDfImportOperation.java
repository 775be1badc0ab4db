/*
 * Public contract for a whole import job. Of the operation interfaces here, only this one declares
 * a session get/set pair. It holds version labels, a keep-file flag, a destination folder,
 * external variables, a link base, a numeric option and transfer preferences. It lists new objects
 * but declares no getObjects.
 */
package com.seldevia.operations;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.acs.IDfAcsTransferPreferences;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfImportOperation extends IDfOperation
{
  /**
   * The session accessors may throw DfException.
   */
  public IDfSession getSession() throws DfException;
  public void setSession(IDfSession p_session) throws DfException;
  public String getVersionLabels() throws DfException;
  public void setVersionLabels(String p_versionLabels) throws DfException;
  public boolean getKeepLocalFile() throws DfException;
  public void setKeepLocalFile(boolean p_keepFile) throws DfException;
  public IDfId getDestinationFolderId() throws DfException;
  public void setDestinationFolderId(IDfId p_folderId) throws DfException;
  public IDfList getNewObjects() throws DfException;
  /**
   * This external-variable pair does not declare DfException, unlike the pair in IDfImportNode.
   */
  public void setExternalVariable(String p_key, String p_value);
  public String getExternalVariable(String p_key);
  public void setLinkBase(String p_linkBase);
  public int getMacOption();
  public void setMacOption(int p_macOption);
  
  public IDfAcsTransferPreferences getAcsTransferPreferences();
  public void setAcsTransferPreferences(IDfAcsTransferPreferences p_acsPreferences);

}
