/*
 * Declares an object that can be materialized and dematerialized, moved to a new parent id with
 * reparent, and asked for its backing persistent object and its sharing parent id.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfLightObject
{
  public abstract void materialize()
    throws DfException;

  public abstract void dematerialize()
    throws DfException;

  public abstract void reparent(IDfId newParentId)
    throws DfException;

  /**
   * The backing object is returned through the general IDfPersistentObject type.
   */
  public abstract IDfPersistentObject getObjectImpl()
    throws DfException;

  public abstract boolean isMaterialized()
    throws DfException;

  public abstract IDfId getSharingParent()
    throws DfException;
}
