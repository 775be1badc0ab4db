/*
 * Contract for a content object that is at once a persistent object, an IDfContent and cloneable,
 * adding internal hooks for streaming, linking to owners by page, pushing and saving through an
 * owner, and writing single attributes. The owning ISysObject is passed into link, unlink,
 * pushContent, prePushIfNeeded, save, setUnsavedRetentionForServer and recordStoreResult, while
 * getParentIndex, isParent and the related checks identify an owner by IDfId. Store access goes
 * through getStore and setStore, and a push outcome arrives as IContentStoreResult, the type
 * IPushStep2.pushOther returns.
 */
package com.seldevia.fc.client.content.impl;

import com.seldevia.fc.client.content.IDfContent;
import com.seldevia.fc.client.content.impl.saver.IContentSaver;
import com.seldevia.fc.client.content.internal.IACSCacheKeysHolder;
import com.seldevia.fc.client.content.internal.IContentStoreResult;
import com.seldevia.fc.client.content.internal.IParkedContentInfo;
import com.seldevia.fc.client.impl.IFormat;
import com.seldevia.fc.client.impl.IPersistentObject;
import com.seldevia.fc.client.impl.ISysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

public interface IContent extends IPersistentObject, IDfContent, Cloneable {
  public boolean hasActiveRetentionPolicy() throws DfException;

  /**
   * Takes the same docId, fromServer and forPull arguments as IStore.getStream, whose overload
   * also receives the IContent explicitly.
   */
  public ContentInputStream getStream(IDfId docId, boolean fromServer,
      boolean forPull) throws DfException;

  public IStore getStore() throws DfException;

  public void setStore(IStore store) throws DfException;

  public IFormat getFormat() throws DfException;

  public void setFormat(IFormat format) throws DfException;

  /**
   * Unlike unlink, which takes only owner and page and reports a boolean, link also takes a page
   * label and returns nothing.
   */
  public void link(ISysObject owner, int page, String pageLabel)
      throws DfException;

  public int getParentIndex(IDfId owner, int page) throws DfException;

  /**
   * Overload of the two-argument form that is given only the owner id, with no page.
   */
  public int getParentIndex(IDfId owner) throws DfException;

  public boolean isParent(IDfId owner) throws DfException;

  public boolean isPageZeroPrimaryContent(IDfId owner) throws DfException;

  public boolean isParentOnOrAfterPage(IDfId owner, int page)
      throws DfException;

  public boolean unlink(ISysObject owner, int page) throws DfException;

  public boolean hasOther() throws DfException;

  public void pushContent(ISysObject owner) throws DfException;

  /**
   * Redeclared public because Object.clone is protected, so code holding an IContent can call it;
   * together with Cloneable this allows a field copy, and it declares no DfException.
   */
  public Object clone();

  public boolean isContentAttrsModified() throws DfException;

  public void resetContentAttrs() throws DfException;

  public void copyContentAttrs(IContent localContent) throws DfException;

  public void setContents(String newData) throws DfException;

  /**
   * Indexed setters: the first int argument is a position index and the second is the value
   * written there; each may throw DfException.
   */
  public void setInternalIndexFormat(int i, IDfId newData) throws DfException;

  public void setInternalFormat(int i, IDfId newData) throws DfException;

  public void setInternalRendition(int i, int newData) throws DfException;

  public void setPx(int i, int newData) throws DfException;

  public void setPy(int i, int newData) throws DfException;

  public void setPz(int i, int newData) throws DfException;

  public void setInternalEncoding(int i, String newData) throws DfException;

  public void setInternalFullFormat(int i, String newData) throws DfException;

  public void setContentHash(String newData) throws DfException;

  /**
   * This flag pair, getContentSaver and the two encoded-attribute accessors are, besides clone,
   * the only methods here that declare no DfException, so callers need no handler for them.
   */
  public boolean getIsExplicitStoreRequestedForRendition();

  public void setIsExplicitStoreRequestedForRendition(
      boolean isExplicitStoreRequestedForRendition);

  /**
   * Name-keyed setters, in contrast with the index-keyed setContentAttrName and
   * setStringContentAttr family further down.
   */
  public void setStringContentAttribute(String str1, String str2)
      throws DfException;

  public void setTimeContentAttribute(String str1, IDfTime newData)
      throws DfException;

  public void setDoubleContentAttribute(String str1, double newData)
      throws DfException;

  public void save(ISysObject object) throws DfException;

  public IACSCacheKeysHolder updateOnContentChange() throws DfException;

  public IContentSaver getContentSaver();

  public void setContentSaver(IContentSaver content) throws DfException;

  public void setParentId(int i, IDfId newData) throws DfException;

  public void setPage(int i, int newData) throws DfException;

  public void setRendition(int newData) throws DfException;

  public void setParentCount(int newData) throws DfException;

  public void setStorageId(IDfId newData) throws DfException;

  public void setDataTicket(int newData) throws DfException;

  public void setOtherTicket(int newData) throws DfException;

  public void setContentSize(long newData) throws DfException;

  public void setFullFormat(String newData) throws DfException;

  public void setFormatId(IDfId newData) throws DfException;

  public void setResolution(int newData) throws DfException;

  public void setXRange(int newData) throws DfException;

  public void setYRange(int newData) throws DfException;

  public void setZRange(int newData) throws DfException;

  public void setEncoding(String newData) throws DfException;

  public void setLoss(int newData) throws DfException;

  public void setTransformPath(String newData) throws DfException;

  public void setSetClient(String newData) throws DfException;

  public void setSetFile(String newData) throws DfException;

  public void setSetTime(IDfTime newData) throws DfException;

  public void setOffline(boolean newData) throws DfException;

  public void setArchived(boolean newData) throws DfException;

  public void setIndexFormat(IDfId newData) throws DfException;

  public void setIndexParent(IDfId newData) throws DfException;

  public void setFulltextIndex(int i, IDfId newData) throws DfException;

  public void setIndexPending(int i, boolean newData) throws DfException;

  public void setUpdateCount(int i, int newData) throws DfException;

  public void setIndexParents(int i, IDfId newData) throws DfException;

  public void setIndexSetTimes(int i, IDfTime newData) throws DfException;

  public void setIndexPages(int i, int newData) throws DfException;

  public void setIndexSubtypes(int i, String newData) throws DfException;

  public void setIndexOperations(int i, int newData) throws DfException;

  public void setIndexFormats(int i, IDfId newData) throws DfException;

  public void setContentAttrName(int i, String newData) throws DfException;

  public void setStringContentAttr(int i, String newData) throws DfException;

  public void setDoubleContentAttr(int i, double newData) throws DfException;

  public void setTimeContentAtt(int i, IDfTime newData) throws DfException;

  public void setContentAttrDataType(int i, int newData) throws DfException;

  /**
   * Reads back, as a string, the time value at index i, the counterpart of setTimeContentAtt.
   */
  public String getTimeContentAttrAsString(int i) throws DfException;

  public void prePushIfNeeded(ISysObject owner, boolean set) throws DfException;

  public int getMaxContentsLength() throws DfException;

  public int getMaxContentAttrValueLength() throws DfException;

  public String getEncodedContentAttrs();

  public void setEncodedContentAttrs(String attrs);

  public void checkContentIsAvailable() throws DfException;

  public IParkedContentInfo getParkedContentInfo() throws DfException;

  public int getContentState() throws DfException;

  public void setContentAttrValue(String name, String value)
      throws DfException;

  /**
   * The getter takes no arguments, while the setter below takes the owning ISysObject rather than
   * an IDfTime.
   */
  public IDfTime getUnsavedRetentionForServer() throws DfException;

  public void setUnsavedRetentionForServer(ISysObject owner)
      throws DfException;

  public void setParkedState(int newData) throws DfException;

  public void resetLinks() throws DfException;

  /**
   * Takes another IContent as the source of links, alongside resetLinks above.
   */
  public void copyLinks(IContent content) throws DfException;

  /**
   * The result has the type IPushStep2.pushOther returns; IStore.updateContentForStoreResult
   * accepts the same type paired with an IContent instead of an owner.
   */
  public void recordStoreResult(IContentStoreResult contentStoreResult,
      ISysObject owner) throws DfException;

  public void setOtherFileSize(long newData) throws DfException;
}
