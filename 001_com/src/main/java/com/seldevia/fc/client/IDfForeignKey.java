/*
 * A relation type that adds two indexed lists of attribute names, parent and child, each read by
 * index alongside its own count getter.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public abstract interface IDfForeignKey extends IDfRelationType
{
  public abstract int getParentAttributesCount()
    throws DfException;

  public abstract String getParentAttribute(int index)
    throws DfException;

  public abstract int getChildAttributesCount()
    throws DfException;

  public abstract String getChildAttribute(int index)
    throws DfException;
}
