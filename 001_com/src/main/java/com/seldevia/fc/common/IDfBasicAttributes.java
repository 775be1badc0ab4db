/*
 * Read-only view of an object's common attributes. It has fixed getters for name, type, ids, lock
 * state and version stamp, and typed getters that look an attribute up by name. It also has
 * index-based accessors for repeating values and attribute positions.
 */
package com.seldevia.fc.common;

public abstract interface IDfBasicAttributes
{
  public abstract String getObjectName()
    throws DfException;

  public abstract String getObjectType()
    throws DfException;

  public abstract String getContentType()
    throws DfException;

  public abstract String getCompoundArchitecture()
    throws DfException;

  public abstract String getTitle()
    throws DfException;

  public abstract boolean getIsReference()
    throws DfException;

  public abstract boolean getIsReplica()
    throws DfException;

  public abstract IDfId getObjectId()
    throws DfException;

  public abstract IDfId getChronicleId()
    throws DfException;

  public abstract String getCategory()
    throws DfException;

  public abstract boolean getIsLocked()
    throws DfException;

  public abstract boolean getIsLockedByCurrentUser()
    throws DfException;

  public abstract int getVStamp()
    throws DfException;

  public abstract String getString(String attributeName)
    throws DfException;

  public abstract boolean getBoolean(String attributeName)
    throws DfException;

  public abstract double getDouble(String attributeName)
    throws DfException;

  public abstract IDfId getId(String attributeName)
    throws DfException;

  public abstract int getInt(String attributeName)
    throws DfException;

  public abstract IDfTime getTime(String attributeName)
    throws DfException;

  /**
   * Unlike the named getters, this method, getRepeatingValue and getCount declare no DfException.
   */
  public abstract int getRepeatingValueCount(String attributeName);

  /**
   * The index comes first, then the attribute name.
   */
  public abstract String getRepeatingValue(int index, String attributeName);

  public abstract int getCount();

  /**
   * Pairs with getCount, taking a position rather than a name.
   */
  public abstract String getAttributeAt(int index)
    throws DfException;
}
