/*
 * Extends the public client registry with what internal code needs. It adds two further record
 * kinds, inline descendants and application-support documents, and add methods that take prebuilt
 * records. It also has factory methods that build records from IDs, whole-registry load and save,
 * housekeeping state, and access to the key store under a given root key.
 */
package com.seldevia.registry;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

public abstract interface IDfClientRegistryInternal extends IDfClientRegistry
{
  /**
   * Inline descendants are added as whole records but removed and fetched by object ID alone,
   * while createInlineDescendantObject also needs the root ID.
   */
  public abstract void addInlineDescendant(IDfInlineDescendantInternal descendant)
    throws DfException;

  public abstract void removeInlineDescendant(IDfId objectId)
    throws DfException;

  public abstract IDfInlineDescendantInternal getInlineDescendant(IDfId objectId)
    throws DfException;

  /**
   * Application-support documents are keyed by four values; remove, get and create all take
   * application name, docbase name, user and object ID in that same order.
   */
  public abstract void addAppSupportDocument(IDfAppSupportDocumentInternal document)
    throws DfException;

  public abstract void removeAppSupportDocument(String applicationName, String docbaseName, String user, IDfId objectId)
    throws DfException;

  public abstract IDfAppSupportDocumentInternal getAppSupportDocument(String applicationName, String docbaseName, String user, IDfId objectId)
    throws DfException;

  public abstract IDfList getApplicationSupportDocuments()
    throws DfException;

  /**
   * Each overload takes a ready record object, such as one from the matching create method below,
   * instead of an IDfSysObject and a path as the public versions do.
   */
  public abstract void addCheckedOutObject(IDfCheckedOutObject checkedOutObject)
    throws DfException;

  public abstract void addViewedObject(IDfViewedObject viewedObject)
    throws DfException;

  public abstract void addLocalObject(IDfLocalObject localObject)
    throws DfException;

  public abstract IDfHouseKeepingObject getHouseKeepingObject();

  public abstract IDfCheckedOutObject createCheckedOutObject(IDfId objectId)
    throws DfException;

  public abstract IDfViewedObject createViewedObject(IDfId objectId)
    throws DfException;

  public abstract IDfLocalObject createLocalObject(IDfId objectId)
    throws DfException;

  public abstract IDfAppSupportDocumentInternal createAppSupportDocument(String applicationName, String docbaseName, String user, IDfId objectId)
    throws DfException;

  public abstract IDfInlineDescendantInternal createInlineDescendantObject(IDfId rootId, IDfId objectId)
    throws DfException;

  /**
   * Whole-registry load and save; both declare DfException, unlike isLocalItemProcessingRequired
   * and the root-key getRegistry overload.
   */
  public abstract void loadRegistry()
    throws DfException;

  public abstract void saveRegistryUpdates()
    throws DfException;

  public abstract boolean isLocalItemProcessingRequired();

  /**
   * Overloads the public getRegistry with a long root key such as IDfRegistry.USER_ROOT or
   * LOCALMACHINE_ROOT.
   */
  public abstract IDfRegistry getRegistry(long rootKey);

  /**
   * Takes a master object ID as a String, the same type that IDfCheckedOutObject uses for it, and
   * returns an IDfEnumeration rather than the IDfList used elsewhere, without declaring
   * DfException.
   */
  public abstract IDfEnumeration getCheckedOutObjectsByMasterId(String masterObjectId);
}
