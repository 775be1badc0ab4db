/*
 * Internal store contract that IBlobStore, ICAStore, IExternalStore and its subinterfaces,
 * IExternalFileStore and ITurboStore all extend. It joins IPersistentObject and IDfStore with
 * hooks for opening content streams, creating an IContentStorer for a session, pushing content
 * attributes and computing retention values. newContentStorer takes the same
 * IContentDataRelatedIds and IContentStorerExtraData types as IPusher.startPush, and
 * makeContentStorerExtraData builds the latter from an owner and a content.
 */
package com.seldevia.fc.client.content.impl;

import com.seldevia.fc.client.content.IDfStore;
import com.seldevia.fc.client.content.internal.IContentDataRelatedIds;
import com.seldevia.fc.client.content.internal.IContentStoreResult;
import com.seldevia.fc.client.content.internal.IContentStorer;
import com.seldevia.fc.client.content.internal.IContentStorerExtraData;
import com.seldevia.fc.client.impl.IPersistentObject;
import com.seldevia.fc.client.impl.ISysObject;
import com.seldevia.fc.client.impl.session.ISession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

import java.util.Map;

public interface IStore extends IPersistentObject, IDfStore {
  boolean isContentImmutable() throws DfException;

  boolean isRetentionEnabled() throws DfException;

  /**
   * Content-level overload taking the content, document id and the fromServer and forPull flags;
   * the overload below opens a stream from a path string alone.
   */
  ContentInputStream getStream(IContent content, IDfId docId, boolean fromServer,
      boolean forPull) throws DfException;

  IContentStorer newContentStorer(ISession session,
      IContentDataRelatedIds relatedIds, IContentStorerExtraData extraData,
      String toStreamTempDir) throws DfException;

  void setUseMaskAfter(int useMaskAfter) throws DfException;

  void setComponentId(int index, IDfId id) throws DfException;

  void setStatus(int component) throws DfException;

  IContentStorerExtraData makeContentStorerExtraData(ISysObject owner,
      IContent content) throws DfException;

  void pushContentAttrsToStore(ISysObject owner, IContent content)
      throws DfException;

  String getPath(ISysObject dataStorable, IContent content, boolean push)
      throws DfException;

  boolean onlyPushInContentXact() throws DfException;

  void updateContentForStoreResult(IContent content,
      IContentStoreResult contentStoreResult) throws DfException;

  String getRetentionAttrName() throws DfException;

  IDfTime calculateRetentionForServer(IContent content) throws DfException;

  void ckNotPushedGetfileSupport() throws DfException;

  void verifyStoreSetContent() throws DfException;

  boolean canFetchOfflineContent() throws DfException;

  Map<String, String> getStoreConfiguration() throws DfException;

  /**
   * Unlike every other method in this interface, isUsingDataTickets declares no DfException.
   */
  boolean isUsingDataTickets();

  ContentInputStream getStream(String path) throws DfException;

  void deleteContent(String str) throws DfException;
}
