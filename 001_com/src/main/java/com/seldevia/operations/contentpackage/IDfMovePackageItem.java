/*
 * Declares one entry of a move package, which holds its own source and destination folder ids and
 * can reach the item it was nested under.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(
    visibility = VisibilityType.PUBLIC
)
public abstract interface IDfMovePackageItem
  extends IDfContentPackageItem
{
  public abstract void setSourceFolderId(IDfId sourceFolderId);
  
  public abstract IDfId getSourceFolderId();
  
  public abstract void setDestinationFolderId(IDfId destinationFolderId);
  
  public abstract IDfId getDestinationFolderId();
  
  /**
   * Walks up the item tree; the package's two-argument add is the only shown method that takes a
   * parent.
   */
  public abstract IDfMovePackageItem getParent();
}
