/*
 * Describes one object in an import. It gives the source object and the resulting new object, each
 * whole or by id. Get/set pairs hold the new name, version labels, file path, format, keep-file
 * flag, destination folder, repository object type, external variables, XML application name and
 * id, and a numeric option. Setters for the template and the sharing parent have no getters here.
 */
package com.seldevia.operations;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
* Corresponds to a single piece of work to perform for an import operation.
* @see IDfOperationNode
*/

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfImportNode extends IDfOperationNode
{
  public IDfSysObject getObject() throws DfException;
  public IDfId getObjectId() throws DfException;
  /**
   * The new object has getters only.
   */
  public IDfSysObject getNewObject() throws DfException;
  public IDfId getNewObjectId() throws DfException;
  /**
   * The name and object type are settable for each node, so two nodes in one import can differ.
   */
  public String getNewObjectName() throws DfException;
  public void setNewObjectName(String p_name) throws DfException;
  public String getVersionLabels() throws DfException;
  public void setVersionLabels(String p_versionLabels) throws DfException;
  public String getFilePath() throws DfException;
  public void setFilePath(String p_url) throws DfException;
  public String getFormat() throws DfException;
  /**
   * A read-only default format sits next to the settable format.
   */
  public String getDefaultFormat() throws DfException;
  public void setFormat(String p_format) throws DfException;
  public boolean getKeepLocalFile() throws DfException;
  public void setKeepLocalFile(boolean p_keepFile) throws DfException;
  /**
   * Each node has a destination folder, and IDfImportOperation also declares one for the whole
   * job.
   */
  public IDfId getDestinationFolderId() throws DfException;
  public void setDestinationFolderId(IDfId p_folderId) throws DfException;
  public String getDocbaseObjectType() throws DfException;
  public void setDocbaseObjectType(String p_objectType) throws DfException;
  /**
   * A String-to-String store: a value set under a key is read back by that same key.
   */
  public void setExternalVariable(String p_key, String p_value) throws DfException;
  public String getExternalVariable(String p_key) throws DfException;
  public void setXMLApplicationName(String p_appName);
  public String getXMLApplicationName();
  /**
   * The enable setter does not declare DfException, but its isEnabled query does.
   */
  public void enableOLELinksProcessing(boolean p_linkProcess);
  /**
   * The XML application can be held by id here and by name through the pair above.
   */
  public void setXMLApplicationID(IDfId p_appId);
  public IDfId getXMLApplicationID();
  public boolean isEnabledOLELinksProcessing() throws DfException;
  public void setTemplate(IDfSysObject p_template);
  public void setMacResourceFilePath(String p_fileName);
  public String getMacResourceFilePath();
  public int getMacOption();
  public void setMacOption(int p_macOption);
  /**
   * A setter only; this interface gives no way to read the sharing parent back.
   */
  public void setSharingParentId(IDfId p_parentId);

}
