/*
 * Callback contract run on a copy, letting an implementation decide what happens to one named
 * relationship, given both the source and the copy.
 */
package com.seldevia.fc.client.relationship;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfCopyBehavior
{
  public abstract void doCopy(IDfRelatable source, String relationshipName, IDfRelatable copy)
    throws DfException;
}
