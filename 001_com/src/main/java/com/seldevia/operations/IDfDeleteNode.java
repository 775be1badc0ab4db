package com.seldevia.operations;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
* Corresponds to a single piece of work to perform for a delete operation.
* @see IDfOperationNode
*/

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfDeleteNode extends IDfOperationNode
{
  /**
   * Reports whether the delete actually removed this node's object.
   */
  public boolean wasDeleted() throws DfException;
  public IDfSysObject getObject() throws DfException;
  public IDfId getObjectId() throws DfException;
}
