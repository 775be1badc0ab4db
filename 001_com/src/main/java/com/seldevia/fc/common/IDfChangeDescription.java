/*
 * Publicly visible read-only record of a change: a context tag, the affected object id, a
 * description, a sequence number and a code.
 */
package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfChangeDescription
{
  public abstract String getContextTag();

  public abstract IDfId getObjectId();

  public abstract String getDescription();

  public abstract int getChangeSequenceNumber();

  public abstract int getCode();
}
