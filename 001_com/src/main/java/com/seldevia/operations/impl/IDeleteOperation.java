/*
 * Adds internal delete settings: deep deletion of links, which versions to include, forced
 * deletion, and deep deletion of virtual documents inside folders.
 */
package com.seldevia.operations.impl;

import com.seldevia.fc.common.DfException;
import com.seldevia.operations.IDfDeleteOperationInternal;

public abstract interface IDeleteOperation
  extends IDfDeleteOperationInternal
{
  public abstract boolean getDeepDeleteLinks();
  
  /**
   * The version getters and setters can throw DfException, unlike the plain flag getters.
   */
  public abstract boolean getAddAllVersions()
    throws DfException;
  
  public abstract boolean getAddUnusedVersions()
    throws DfException;
  
  public abstract boolean isForceDelete();
  
  public abstract void setAddAllVersions(boolean addAllVersions)
    throws DfException;
  
  public abstract void setAddUnusedVersions(boolean addUnusedVersions)
    throws DfException;
  
  public abstract boolean isEnabledDeepDeleteVirtualDocumentsInFolders();
}
