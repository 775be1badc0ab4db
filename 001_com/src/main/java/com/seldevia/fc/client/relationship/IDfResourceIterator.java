/*
 * Iterator over results that hold a resource, adding a close method that can throw DfException.
 * Callers should call close after use, including when they stop iterating early.
 */
package com.seldevia.fc.client.relationship;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.Iterator;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfResourceIterator<T> extends Iterator<T>
{
  public abstract void close()
    throws DfException;
}
