/*
 * Mutable description of one relationship definition, with a getter and setter pair for each
 * property, so an instance can be filled in piece by piece. It holds the relationship's name and
 * text, the object type and role on each of the source and target sides, the degree, and flags for
 * privacy and composition. It also holds a schema and a constraint list for each side, and the
 * setters take whole values, such as a complete constraint list, rather than adding to them.
 */
package com.seldevia.fc.client.relationship;

import com.seldevia.fc.client.smart.IDfConstraint;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.List;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfRelationshipInfo
{
  public abstract String getName();

  public abstract void setName(String name);

  public abstract String getDescription();

  public abstract void setDescription(String description);

  public abstract String getSourceType();

  public abstract void setSourceType(String sourceType);

  public abstract String getTargetType();

  public abstract void setTargetType(String targetType);

  public abstract String getSourceRole();

  public abstract void setSourceRole(String sourceRole);

  public abstract String getTargetRole();

  public abstract void setTargetRole(String targetRole);

  public abstract String getPreferredSaveRole();

  public abstract void setPreferredSaveRole(String preferredSaveRole);

  public abstract DfRelationshipDegree getDegree();

  public abstract void setDegree(DfRelationshipDegree degree);

  public abstract boolean isPrivate();

  public abstract void setPrivate(boolean isPrivate);

  public abstract boolean isComposition();

  public abstract void setComposition(boolean composition);

  public abstract DfSchema getSchema();

  public abstract void setSchema(DfSchema schema);

  /**
   * Constraints are kept per side, with one IDfConstraint list for the source and a separate one
   * for the target.
   */
  public abstract List<IDfConstraint> getSourceConstraints();

  public abstract void setSourceConstraints(List<IDfConstraint> sourceConstraints);

  public abstract List<IDfConstraint> getTargetConstraints();

  public abstract void setTargetConstraints(List<IDfConstraint> targetConstraints);
}
