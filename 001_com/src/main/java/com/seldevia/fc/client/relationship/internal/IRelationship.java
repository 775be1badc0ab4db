/*
 * Internal implementation of one relationship. Every operation takes a session, the local object's
 * id, and a flag saying whether that object sits on the source side. relate, unrelate and
 * unrelateAll return an IDeferredUpdates batch for the caller to run with doUpdates. The other
 * methods read link data, related identities, or a yes or no answer.
 */
package com.seldevia.fc.client.relationship.internal;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.relationship.IDfObjectIdentity;
import com.seldevia.fc.client.relationship.IDfResourceIterator;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.Map;

public abstract interface IRelationship
{
  /**
   * When isSource is true, objectId is on the source side and peer on the target side; when it is
   * false, the two sides swap.
   */
  public abstract IDeferredUpdates relate(IDfSession session, boolean isSource, IDfId objectId, IDfObjectIdentity peer, Map<String, Object> linkData)
    throws DfException;

  public abstract IDeferredUpdates unrelate(IDfSession session, boolean isSource, IDfId objectId, IDfObjectIdentity peer)
    throws DfException;

  public abstract IDeferredUpdates unrelateAll(IDfSession session, boolean isSource, IDfId objectId)
    throws DfException;

  public abstract Map<String, Object> getLinkData(IDfSession session, boolean isSource, IDfId objectId, IDfObjectIdentity peer)
    throws DfException;

  public abstract IDfTypedObject getLinkDataWithType(IDfSession session, boolean isSource, IDfId objectId, IDfObjectIdentity peer)
    throws DfException;

  /**
   * The returned iterator holds a resource, so the caller must close it.
   */
  public abstract IDfResourceIterator<IDfObjectIdentity> getAllRelated(IDfSession session, boolean isSource, IDfId objectId)
    throws DfException;

  public abstract boolean isRelated(IDfSession session, boolean isSource, IDfId objectId, IDfObjectIdentity peer)
    throws DfException;

  /**
   * Takes no object id, so the answer concerns one side of the relationship as a whole, chosen by
   * isSource.
   */
  public abstract boolean willBeModified(IDfSession session, boolean isSource)
    throws DfException;
}
