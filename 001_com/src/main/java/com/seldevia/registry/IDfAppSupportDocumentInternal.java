/*
 * Describes one application-support document record. IDfClientRegistryInternal keys these records
 * by application name, docbase name, user and object ID. Only the version stamp, file path and
 * last-modified time have setters here, so those four key fields cannot be changed through this
 * interface.
 */
package com.seldevia.registry;

import com.seldevia.fc.common.IDfId;

import java.util.Calendar;

public interface IDfAppSupportDocumentInternal
{
  public abstract IDfId getObjectId();

  public abstract String getApplicationName();

  public abstract int getVStamp();

  public abstract void setVStamp(int vstamp);

  public abstract String getUser();

  public abstract String getDocbaseName();

  public abstract void setFilePath(String filePath);

  public abstract String getFilePath();

  public abstract Calendar getLastModified();

  public abstract void setLastModified(Calendar lastModified);
}
