/*
 * Public entry point to the client registry, which keeps three lists of records about repository
 * objects: checked-out, viewed and local. Each list has the same set of operations: add from an
 * IDfSysObject and a file path, list all, look up by IDfId or by path, and remove. The registry
 * also holds program, user, checkout and export directories and a list of files queued for
 * deletion. It can move a record between the checked-out and local lists, and getRegistry exposes
 * the underlying key store.
 */
package com.seldevia.registry;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfClientRegistry
{
  public abstract IDfRegistry getRegistry();

  /**
   * keepLocalFile is a parameter here and on addLocalObject but not on addViewedObject; of the
   * three returned record types, only IDfCheckedOutObject declares a keep-local-file getter and
   * setter.
   */
  public abstract IDfCheckedOutObject addCheckedOutObject(IDfSysObject sysObject, String filePath, boolean keepLocalFile, String format)
    throws DfException;

  public abstract IDfList getCheckedOutObjects()
    throws DfException;

  public abstract IDfCheckedOutObject getCheckedOutObjectById(IDfId objectId)
    throws DfException;

  public abstract IDfCheckedOutObject getCheckedOutObjectByPath(String filePath)
    throws DfException;

  public abstract void removeCheckedOutObject(IDfCheckedOutObject checkedOutObject)
    throws DfException;

  public abstract IDfViewedObject addViewedObject(IDfSysObject sysObject, String filePath, String format)
    throws DfException;

  public abstract IDfList getViewedObjects()
    throws DfException;

  public abstract IDfViewedObject getViewedObjectById(IDfId objectId)
    throws DfException;

  public abstract IDfViewedObject getViewedObjectByPath(String filePath)
    throws DfException;

  public abstract void removeViewedObject(IDfViewedObject viewedObject)
    throws DfException;

  public abstract IDfLocalObject addLocalObject(IDfSysObject sysObject, String filePath, boolean keepLocalFile, String format)
    throws DfException;

  public abstract IDfList getLocalObjects()
    throws DfException;

  public abstract IDfLocalObject getLocalObjectById(IDfId objectId)
    throws DfException;

  public abstract IDfLocalObject getLocalObjectByPath(String filePath)
    throws DfException;

  public abstract void removeLocalObject(IDfLocalObject localObject)
    throws DfException;

  /**
   * Each of the four directories has a setter and a getter, and all eight declare DfException.
   */
  public abstract void setProgramDirectory(String directory)
    throws DfException;

  public abstract String getProgramDirectory()
    throws DfException;

  public abstract void setUserDirectory(String directory)
    throws DfException;

  public abstract String getUserDirectory()
    throws DfException;

  public abstract void setCheckoutDirectory(String directory)
    throws DfException;

  public abstract String getCheckoutDirectory()
    throws DfException;

  public abstract void setExportDirectory(String directory)
    throws DfException;

  public abstract String getExportDirectory()
    throws DfException;

  /**
   * Files queued for deletion are plain path Strings; add and remove each take one path, and
   * getFilesToBeDeleted returns them all as an IDfList.
   */
  public abstract void addFileToBeDeleted(String filePath)
    throws DfException;

  public abstract IDfList getFilesToBeDeleted()
    throws DfException;

  public abstract void removeFileToBeDeleted(String filePath)
    throws DfException;

  /**
   * The two moves are asymmetric: moving a checked-out record to the local list needs an
   * IDfSession, while moving a local record back does not.
   */
  public abstract void moveToLocalFiles(IDfCheckedOutObject checkedOutObject, IDfSession session)
    throws DfException;

  public abstract void moveToCheckedOutFiles(IDfLocalObject localObject)
    throws DfException;

  /**
   * Receives only the target IDfSysObject and no checked-out record, although modified attribute
   * values are stored on IDfCheckedOutObject.
   */
  public abstract void applyModifiedAttrs(IDfSysObject sysObject)
    throws DfException;
}
