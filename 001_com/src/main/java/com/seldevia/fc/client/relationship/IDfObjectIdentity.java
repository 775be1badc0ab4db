/*
 * Identity that can be used wherever an IDfId is expected, but may need resolving against a
 * session first, with isResolved reporting whether that has happened.
 */
package com.seldevia.fc.client.relationship;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfObjectIdentity extends IDfId
{
  public abstract void resolve(IDfSession session)
    throws DfException;

  public abstract boolean isResolved();

  /**
   * Takes Object, so an implementation must itself handle null and identities of other kinds.
   */
  public abstract boolean equalSpecification(Object other);
}
