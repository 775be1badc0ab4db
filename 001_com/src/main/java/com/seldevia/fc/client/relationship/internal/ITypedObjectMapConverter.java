/*
 * Converts in both directions between a typed object and a map from names to values: copyToMap
 * returns a map, and copyFromMap writes values into the given object.
 */
package com.seldevia.fc.client.relationship.internal;

import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;

import java.util.Map;

public abstract interface ITypedObjectMapConverter
{
  public abstract Map<String, Object> copyToMap(IDfTypedObject typedObject)
    throws DfException;

  public abstract void copyFromMap(IDfTypedObject typedObject, Map<String, Object> values)
    throws DfException;
}
