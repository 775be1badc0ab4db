/*
 * Public contract for a whole checkout job. Callers set a destination directory, or read the
 * default one, and get the objects as a list. Switches control external references, support
 * documents, a base-folder mapping, several XML settings, a numeric option, content download,
 * descendant export and transfer preferences.
 */
package com.seldevia.operations;

import com.seldevia.fc.client.acs.IDfAcsTransferPreferences;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfCheckoutOperation extends IDfOperation
{
  public String getDestinationDirectory() throws DfException;
  public void setDestinationDirectory(String p_directory) throws DfException;
  /**
   * The default destination is read-only, separate from the value set through
   * setDestinationDirectory.
   */
  public String getDefaultDestinationDirectory() throws DfException;
  public IDfList getObjects() throws DfException;
  public void setIncludeExternalReferences(boolean p_includeReferences);
  public void enableManageApplicationSupportDocuments(boolean p_manage);
  /**
   * Takes a local folder and a repository folder path together in one call, so the two are always
   * set as a pair.
   */
  public void setBaseFolder(String p_localBaseFolder, String p_repositoryFolderPath);
  public void setXMLSystemId(String p_xmlSystemId);
  public void setXMLSchemaLocation(String p_xmlSchemaLocation);
  public int getMacOption();
  public void setMacOption(int p_macOption);
  public void setDownloadContent(boolean p_download);
  public boolean shouldDownloadContent();
  /**
   * Most switches below do not declare DfException, though the directory and list accessors above
   * do.
   */
  public void setExportDescendants(boolean p_export);
  public void setXMLFileEncoding(String p_xmlFileEncoding);
  public IDfAcsTransferPreferences getAcsTransferPreferences();
  public void setAcsTransferPreferences(IDfAcsTransferPreferences p_acsPreferences);
}
