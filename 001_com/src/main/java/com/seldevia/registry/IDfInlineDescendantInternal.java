/*
 * Read-only pair of IDs linking an inline descendant to its root, the same two values that
 * createInlineDescendantObject takes.
 */
package com.seldevia.registry;

import com.seldevia.fc.common.IDfId;

public abstract interface IDfInlineDescendantInternal
{
  public abstract IDfId getRootId();

  public abstract IDfId getObjectId();
}
