/*
 * Extends the generic operation node with accessors for the repository object and its ID, plus
 * source and destination folder IDs that can each be read and set; every method may throw
 * DfException.
 */
package com.seldevia.operations;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfMoveNode extends IDfOperationNode
{
  public abstract IDfSysObject getObject()
    throws DfException;

  public abstract IDfId getObjectId()
    throws DfException;

  public abstract IDfId getSourceFolderId()
    throws DfException;

  public abstract void setSourceFolderId(IDfId paramIDfId)
    throws DfException;

  public abstract IDfId getDestinationFolderId()
    throws DfException;

  public abstract void setDestinationFolderId(IDfId paramIDfId)
    throws DfException;
}
