/*
 * Batch of pending saves and destroys of persistent objects. save, destroy and add each return
 * IDeferredUpdates, so calls can be chained. The batch is then run by doUpdates for an object id
 * or dropped by clearUpdates, and saveCount and destroyCount report its size.
 */
package com.seldevia.fc.client.relationship.internal;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public abstract interface IDeferredUpdates
{
  public abstract void doUpdates(IDfId objectId)
    throws DfException;

  public abstract void clearUpdates()
    throws DfException;

  public abstract IDeferredUpdates save(IDfPersistentObject object);

  public abstract IDeferredUpdates destroy(IDfPersistentObject object);

  public abstract IDeferredUpdates add(IDeferredUpdates updates);

  public abstract int saveCount();

  public abstract int destroyCount();
}
