/*
 * Extends the common registry record with fields kept for a local object: chronicle ID, the
 * repository object's modification marker, user name, a local-file creation marker and version.
 * All are String getter and setter pairs with no checked exceptions.
 */
package com.seldevia.registry;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfLocalObject extends IDfClientRegistryObject
{
  public abstract void setChronicleId(String chronicleId);

  public abstract String getChronicleId();

  /**
   * Both modification markers are Strings, like IDfCheckedOutObject.getModified, not Calendar
   * values as in IDfAppSupportDocumentInternal.
   */
  public abstract void setDocbaseObjectModified(String docbaseObjectModified);

  public abstract String getDocbaseObjectModified();

  public abstract void setUserName(String userName);

  public abstract String getUserName();

  public abstract void setLocalFileCreated(String localFileCreated);

  public abstract String getLocalFileCreated();

  public abstract void setVersion(String version);

  public abstract String getVersion();
}
