/*
 * Pairs a relationship name with the role the local object plays and the role its peer plays, and
 * gives access to the full definition.
 */
package com.seldevia.fc.client.relationship;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfRelationshipRolePair
{
  public abstract String getRelationshipName();

  public abstract String getLocalRole();

  public abstract String getPeerRole();

  public abstract IDfRelationshipInfo getRelationshipInfo();
}
