/*
 * Extends the generic file type with what a server-side file needs. This covers whether the
 * content is held remotely and where, plus the Mac type, the Mac creator and the resource fork.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;
import com.seldevia.operations.IDfFile;

@Visibility(
    visibility = VisibilityType.PUBLIC
)
public abstract interface IDfServerFile
  extends IDfFile
{
  public abstract boolean isServerFileRemote();
  
  public abstract IDfEnumeration getRemoteLocations();
  
  /**
   * Read with the two identifiers below: content and resource fork each have their own identifier
   * string.
   */
  public abstract boolean isNeedsResourceForkCreation();
  
  public abstract String getMacType();
  
  public abstract String getMacCreator();
  
  public abstract String getContentIdentifier();
  
  public abstract String getResourceForkIdentifier();
}
