/*
 * Public contract for an export job. It holds a destination directory and its read-only default,
 * and a registry-recording mode. It also carries switches for external references, support
 * documents, a base-folder mapping, XML settings, a numeric option and transfer preferences, and
 * it lists the objects to export.
 */
package com.seldevia.operations;

import com.seldevia.fc.client.acs.IDfAcsTransferPreferences;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfExportOperation extends IDfOperation
{
  /**
   * Mode codes 0 to 2 for setRecordInRegistry and getRecordInRegistry. IDfExportNode declares an
   * int pair with the same names for each node.
   */
  public static final int DONT_RECORD_IN_REGISTRY = 0;
  public static final int RECORD_AS_VIEWED_FILE_IN_REGISTRY = 1;
  public static final int RECORD_AS_LOCAL_FILE_IN_REGISTRY = 2;
  public String getDestinationDirectory() throws DfException;
  public void setDestinationDirectory(String p_directory) throws DfException;
  /**
   * The default destination is read-only, separate from the value set through
   * setDestinationDirectory.
   */
  public String getDefaultDestinationDirectory() throws DfException;
  public int getRecordInRegistry() throws DfException;
  public void setRecordInRegistry(int p_record) throws DfException;
  public IDfList getObjects() throws DfException;
  public void setIncludeExternalReferences(boolean p_includeReferences);
  public void enableManageApplicationSupportDocuments(boolean p_manage);
  /**
   * Takes the local folder and the repository folder path in one call, so they are set together.
   */
  public void setBaseFolder(String p_localBaseFolder, String p_repositoryFolderPath);
  public void setXMLSystemId(String p_xmlSystemId);
  public void setXMLSchemaLocation(String p_xmlSchemaLocation);
  public int getMacOption();
  public void setMacOption(int p_macOption);
  /**
   * Has a setter only; this public interface declares no getter for it.
   */
  public void setIncludeDCTMAttrsInXML(boolean p_includeDctmAttr);
  public void setXMLFileEncoding(String p_xmlFileEncoding);
  public IDfAcsTransferPreferences getAcsTransferPreferences();
  public void setAcsTransferPreferences(IDfAcsTransferPreferences p_acsPreferences);

}
