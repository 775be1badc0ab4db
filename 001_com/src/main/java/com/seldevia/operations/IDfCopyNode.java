/*
 * Describes one object in a copy. It gives the source and resulting new object, each whole or by
 * id. Get/set pairs hold the destination folder and the new object's name.
 */
package com.seldevia.operations;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
* Corresponds to a single piece of work to perform for a copy operation.
* @see IDfOperationNode
*/

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfCopyNode extends IDfOperationNode
{
  public IDfSysObject getObject() throws DfException;
  public IDfId getObjectId() throws DfException;
  public IDfSysObject getNewObject() throws DfException;
  /**
   * The new object has getters only.
   */
  public IDfId getNewObjectId() throws DfException;
  public IDfId getDestinationFolderId() throws DfException;
  /**
   * A destination folder can be set for each node here, and IDfCopyOperation also declares one for
   * the whole job.
   */
  public void setDestinationFolderId(IDfId p_folderId) throws DfException;
  public String getNewObjectName() throws DfException;
  public void setNewObjectName(String p_newObjectName) throws DfException;
}
