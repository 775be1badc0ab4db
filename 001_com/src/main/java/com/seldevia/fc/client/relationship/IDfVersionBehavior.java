/*
 * Callback contract for what happens to one named relationship when a relatable source gets a new
 * version, given both the source and the new version.
 */
package com.seldevia.fc.client.relationship;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfVersionBehavior
{
  public abstract void doVersion(IDfRelatable source, String relationshipName, IDfRelatable newVersion)
    throws DfException;
}
