/*
 * Capability flags for a relationship binding, covering symbolic binding, late binding and link
 * data. Any of these queries may throw DfException.
 */
package com.seldevia.fc.client.relationship;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfRelationshipBindingDescriptor
{
  public abstract boolean supportsSymbolicBinding()
    throws DfException;

  public abstract boolean supportsLateBinding()
    throws DfException;

  public abstract boolean supportsLinkData()
    throws DfException;
}
