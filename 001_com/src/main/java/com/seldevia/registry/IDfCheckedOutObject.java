/*
 * Extends the common registry record with checked-out state: whether the local file is kept or was
 * created as a local copy, the user, a modification marker and version, a per-attribute map of
 * modified values, a list of shared document IDs, and a master object ID. IDfClientRegistry
 * returns these from addCheckedOutObject and moves them to the local list with moveToLocalFiles.
 */
package com.seldevia.registry;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfCheckedOutObject extends IDfClientRegistryObject
{
  public abstract void setKeepLocalFile(boolean keepLocalFile);

  public abstract boolean getKeepLocalFile();

  public abstract void setCreatedAsLocalCopy(boolean createdAsLocalCopy);

  public abstract boolean getCreatedAsLocalCopy();

  public abstract void setUserName(String userName);

  public abstract String getUserName();

  /**
   * The modified marker is a String rather than a Calendar, so readers and writers must agree on
   * its text form.
   */
  public abstract void setModified(String modified);

  public abstract String getModified();

  public abstract void setVersion(String version);

  public abstract String getVersion();

  /**
   * Modified attributes are written one name at a time, read singly or all together as an IDfList,
   * and emptied by clearModifiedAttrs, which, unlike the other three in this group, declares no
   * DfException.
   */
  public abstract IDfList getModifiedAttrs()
    throws DfException;

  public abstract void setModifiedAttr(String attrName, String value)
    throws DfException;

  public abstract String getModifiedAttr(String attrName)
    throws DfException;

  public abstract void clearModifiedAttrs();

  /**
   * Shared documents are identified by IDfId, while the master object ID is held as a String; the
   * two forms are not directly comparable without conversion.
   */
  public abstract IDfList getSharedDocuments()
    throws DfException;

  public abstract void addSharedDocument(IDfId documentId)
    throws DfException;

  public abstract void removeSharedDocument(IDfId documentId)
    throws DfException;

  public abstract void setMasterObjectId(String masterObjectId)
    throws DfException;

  public abstract String getMasterObjectId()
    throws DfException;
}
