/*
 * Callback contract for what an implementation does with one named relationship of a relatable
 * object when doDestroy is invoked for it.
 */
package com.seldevia.fc.client.relationship;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfDestroyBehavior
{
  public abstract void doDestroy(IDfRelatable relatable, String relationshipName)
    throws DfException;
}
