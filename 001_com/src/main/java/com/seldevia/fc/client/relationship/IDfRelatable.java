/*
 * Contract for objects that take part in named relationships, where the other side of each link is
 * picked out by peer id and peer role. Callers can list the relationship and role pairs an object
 * has, check whether a peer role qualifies, and link or unlink peers. They can also read the data
 * stored on a link and look up related identities. applyUpdates is a separate call with no
 * arguments.
 */
package com.seldevia.fc.client.relationship;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.List;
import java.util.Map;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfRelatable
{
  /**
   * These relationship names and role names are meant for the relationshipName and peerRole
   * arguments of the methods below.
   */
  public static final String RELATIONSHIP_FOLDER = "folder";
  public static final String RELATIONSHIP_VIRTUAL_DOCUMENT = "virtual_document";
  public static final String ROLE_PARENT = "parent";
  public static final String ROLE_CHILD = "child";

  public abstract List<IDfRelationshipRolePair> getRelationshipRoles()
    throws DfException;

  public abstract boolean isQualifiedPeerRole(String relationshipName, String peerRole)
    throws DfException;

  public abstract IDfPersistentObject relate(String relationshipName, IDfId peerId, String peerRole)
    throws DfException;

  /**
   * Works like the three-argument relate but also stores linkData, a map from name to value, on
   * the new link.
   */
  public abstract IDfPersistentObject relate(String relationshipName, IDfId peerId, String peerRole, Map<String, Object> linkData)
    throws DfException;

  public abstract void unrelate(String relationshipName, IDfId peerId, String peerRole)
    throws DfException;

  /**
   * Removes every peer linked under relationshipName in peerRole, whereas unrelate removes only
   * the one peer named by id.
   */
  public abstract void unrelateAll(String relationshipName, String peerRole)
    throws DfException;

  public abstract Map<String, Object> getLinkData(String relationshipName, IDfId peerId, String peerRole)
    throws DfException;

  /**
   * Gives the same link as getLinkData but returns its data as a typed object instead of a plain
   * map.
   */
  public abstract IDfTypedObject getLinkDataWithType(String relationshipName, IDfId peerId, String peerRole)
    throws DfException;

  /**
   * Returns a single identity, while getAllRelated returns an iterator over many that the caller
   * must close.
   */
  public abstract IDfObjectIdentity getRelated(String relationshipName, String peerRole)
    throws DfException;

  public abstract IDfResourceIterator<IDfObjectIdentity> getAllRelated(String relationshipName, String peerRole)
    throws DfException;

  public abstract boolean isRelated(String relationshipName, IDfId peerId, String peerRole)
    throws DfException;

  public abstract void applyUpdates()
    throws DfException;
}
