/*
 * Common record shape shared by checked-out, viewed and local objects in the client registry.
 * Every property is a String getter and setter pair except the int version stamp. The record also
 * reports whether it is dirty and has updateRegistry and loadFromRegistry, the only two members
 * here that declare DfException.
 */
package com.seldevia.registry;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfClientRegistryObject
{
  /**
   * The object ID is a String here, while IDfClientRegistry looks records up by IDfId, so callers
   * must convert between the two forms.
   */
  public abstract String getObjectId();

  public abstract void setObjectId(String objectId);

  public abstract String getObjectName();

  public abstract void setObjectName(String objectName);

  public abstract String getTitle();

  public abstract void setTitle(String title);

  public abstract String getFilePath();

  public abstract void setFilePath(String filePath);

  public abstract String getType();

  public abstract void setType(String type);

  public abstract String getFormat();

  public abstract void setFormat(String format);

  public abstract String getFormatDescription();

  public abstract void setFormatDescription(String formatDescription);

  public abstract String getDocbaseId();

  public abstract void setDocbaseId(String docbaseId);

  public abstract String getDocbaseName();

  public abstract void setDocbaseName(String docbaseName);

  public abstract String getDocbroker();

  public abstract void setDocbroker(String docbroker);

  public abstract String getFolderPath();

  public abstract void setFolderPath(String folderPath);

  public abstract String getDomainName();

  public abstract void setDomainName(String domainName);

  public abstract String getUser();

  public abstract void setUser(String user);

  /**
   * The version stamp is the only int property; IDfAppSupportDocumentInternal declares the same
   * getVStamp and setVStamp pair.
   */
  public abstract int getVStamp();

  public abstract void setVStamp(int vstamp);

  /**
   * isDirty has no matching setter in this interface.
   */
  public abstract boolean isDirty();

  public abstract void updateRegistry()
    throws DfException;

  /**
   * loadFromRegistry takes a key name, while updateRegistry takes no argument at all.
   */
  public abstract void loadFromRegistry(String keyName)
    throws DfException;

  public abstract String getContentIdentifier();

  public abstract void setContentIdentifier(String contentIdentifier);

  public abstract String getResourceForkIdentifier();

  public abstract void setResourceForkIdentifier(String resourceForkIdentifier);
}
