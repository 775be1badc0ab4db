/*
 * Declares one outbound item, with its target file, content format, resource fork option and a
 * flag telling whether the client should open the file after it is written.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(
    visibility = VisibilityType.PUBLIC
)
public abstract interface IDfOutboundPackageItem
  extends IDfContentPackageItem
{
  public abstract void setFile(IDfClientServerFile file);
  
  public abstract IDfClientServerFile getFile();
  
  public abstract void setFormat(String format);
  
  public abstract String getFormat();
  
  /**
   * The value is an int option code, matching the package-level setting of the same name.
   */
  public abstract void setMacResourceForkOption(int option);
  
  public abstract int getMacResourceForkOption();
  
  public abstract boolean shouldBeOpenedByClient();
  
  public abstract void setShouldBeOpenedByClient(boolean shouldBeOpened);
}
