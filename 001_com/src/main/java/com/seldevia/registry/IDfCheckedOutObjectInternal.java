/*
 * Lets internal code attach reference object IDs to a checked-out record as Strings and read them
 * back through an IDfEnumeration.
 */
package com.seldevia.registry;

import com.seldevia.fc.client.IDfEnumeration;

public abstract interface IDfCheckedOutObjectInternal
{
  public abstract void addReferenceObjectId(String objectId);

  public abstract IDfEnumeration getReferenceObjectIds();
}
