/*
 * Adds one source folder ID and one destination folder ID, each readable and settable at operation
 * level, to the IDfOperation contract, and lists its objects through getObjects; IDfMoveNode
 * declares matching folder accessors per node.
 */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfMoveOperation extends IDfOperation
{
  public abstract IDfId getDestinationFolderId()
    throws DfException;

  public abstract void setDestinationFolderId(IDfId paramIDfId)
    throws DfException;

  public abstract IDfId getSourceFolderId()
    throws DfException;

  public abstract void setSourceFolderId(IDfId paramIDfId)
    throws DfException;

  public abstract IDfList getObjects()
    throws DfException;
}
