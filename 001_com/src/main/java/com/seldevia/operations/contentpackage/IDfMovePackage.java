/*
 * Declares a package for moving repository objects, with one source and one destination folder for
 * the whole package and add methods that build a tree of move items.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(
    visibility = VisibilityType.PUBLIC
)
public abstract interface IDfMovePackage
  extends IDfContentPackage
{
  public abstract void setSourceFolderId(IDfId sourceFolderId);
  
  public abstract IDfId getSourceFolderId();
  
  public abstract void setDestinationFolderId(IDfId destinationFolderId);
  
  public abstract IDfId getDestinationFolderId();
  
  public abstract IDfMovePackageItem add(IDfId objectId);
  
  /**
   * Nests the new item under an existing item instead of adding it at the top level.
   */
  public abstract IDfMovePackageItem add(IDfMovePackageItem parent, IDfId objectId);
}
