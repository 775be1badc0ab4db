/*
 * Lookup over the known relationship definitions that answers which relationship and role pairs a
 * type or a persistent object qualifies for. Each query comes in a form taking a type name and a
 * form taking an object, and either can be narrowed to a single relationship. refresh takes no
 * arguments and may throw DfException like the rest.
 */
package com.seldevia.fc.client.relationship;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.List;
import java.util.Map;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfRelationshipSchema
{
  /**
   * Returns every definition in a map keyed by a string.
   */
  public abstract Map<String, IDfRelationshipInfo> getAllRelationships()
    throws DfException;

  public abstract List<IDfRelationshipRolePair> getQualifiedRoles(String typeName)
    throws DfException;

  /**
   * Narrows getQualifiedRoles(typeName) to the pairs of one relationship.
   */
  public abstract List<IDfRelationshipRolePair> getQualifiedRoles(String typeName, String relationshipName)
    throws DfException;

  public abstract boolean isQualifiedForRole(String typeName, String relationshipName, String role)
    throws DfException;

  public abstract List<IDfRelationshipRolePair> getQualifiedRoles(IDfPersistentObject object)
    throws DfException;

  public abstract List<IDfRelationshipRolePair> getQualifiedRoles(IDfPersistentObject object, String relationshipName)
    throws DfException;

  /**
   * Object form of isQualifiedForRole, answering for this object rather than for a type name.
   */
  public abstract boolean isQualifiedForRole(IDfPersistentObject object, String relationshipName, String role)
    throws DfException;

  public abstract void refresh()
    throws DfException;
}
