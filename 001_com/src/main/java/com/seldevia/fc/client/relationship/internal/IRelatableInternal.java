/*
 * Internal hooks on a relatable object: an idempotent variant of applying pending updates, and a
 * way to clear them.
 */
package com.seldevia.fc.client.relationship.internal;

import com.seldevia.fc.common.DfException;

public abstract interface IRelatableInternal
{
  public abstract void applyUpdatesIdempotent()
    throws DfException;

  public abstract void clearUpdates()
    throws DfException;
}
