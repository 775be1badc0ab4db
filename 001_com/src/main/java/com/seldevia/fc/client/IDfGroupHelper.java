/*
 * Declares a group-handling contract that mixes membership operations with generic
 * persistent-object operations. The generic part covers String attribute reads and writes by name
 * and value index, attribute metadata and counts, and object id, type and session. It also covers
 * save, revert, fetch, destroy, signoff and a String dump. It repeats several IDfGroup membership
 * methods but extends no interface, so an implementation must supply each of them itself.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;

import java.util.Enumeration;

public abstract interface IDfGroupHelper
{
  /**
   * The three counts mirror the indexed name lists of IDfGroup, but this interface declares no
   * indexed getters for them.
   */
  public abstract int getUsersNamesCount()
    throws DfException;

  public abstract int getGroupsNamesCount()
    throws DfException;

  public abstract int getAllUsersNamesCount()
    throws DfException;

  public abstract boolean isUserInGroup(String userName)
    throws DfException;

  public abstract boolean isGroupInGroup(String groupName)
    throws DfException;

  /**
   * Add and remove return a boolean result, as in IDfGroup.
   */
  public abstract boolean addUser(String userName)
    throws DfException;

  public abstract boolean addGroup(String groupName)
    throws DfException;

  public abstract boolean removeUser(String userName)
    throws DfException;

  public abstract boolean removeGroup(String groupName)
    throws DfException;

  public abstract void destroy()
    throws DfException;

  public abstract IDfId getObjectId()
    throws DfException;

  public abstract String getTypeName()
    throws DfException;

  /**
   * The only method in this interface that declares no DfException.
   */
  public abstract IDfSession getSession();

  public abstract void save()
    throws DfException;

  /**
   * String values are addressed by attribute name, and the repeating variants also take a value
   * index.
   */
  public abstract void appendString(String attributeName, String value)
    throws DfException;

  public abstract String getString(String attributeName)
    throws DfException;

  public abstract String getRepeatingString(String attributeName, int valueIndex)
    throws DfException;

  public abstract void insertString(String attributeName, int valueIndex, String value)
    throws DfException;

  /**
   * Returns the match position as an int.
   */
  public abstract int findString(String attributeName, String value)
    throws DfException;

  public abstract void setString(String attributeName, String value)
    throws DfException;

  public abstract void setRepeatingString(String attributeName, int valueIndex, String value)
    throws DfException;

  public abstract String dump()
    throws DfException;

  /**
   * Returns a raw java.util.Enumeration, not this package's IDfEnumeration.
   */
  public abstract Enumeration enumAttrs()
    throws DfException;

  /**
   * Takes a type name to check against and returns a boolean.
   */
  public abstract boolean fetch(String typeNameToCheck)
    throws DfException;

  public abstract IDfAttr getAttr(int attrIndex)
    throws DfException;

  public abstract int getAttrCount()
    throws DfException;

  public abstract int getVStamp()
    throws DfException;

  public abstract boolean isReplica()
    throws DfException;

  /**
   * Credentials and reason are passed as three plain Strings.
   */
  public abstract void signoff(String user, String password, String reason)
    throws DfException;

  public abstract void revert()
    throws DfException;

  public abstract void setSessionManager(IDfSessionManager sessionManager)
    throws DfException;

  /**
   * The data type comes back as an int code.
   */
  public abstract int getAttrDataType(String attributeName)
    throws DfException;

  public abstract boolean hasAttr(String attributeName)
    throws DfException;

  public abstract boolean isAttrRepeating(String attributeName)
    throws DfException;

  /**
   * Takes a begin and an end index plus an Object array of extra arguments.
   */
  public abstract void doRemove(String attributeName, int beginIndex, int endIndex, Object[] extendedArgs)
    throws DfException;

  public abstract int findAttrIndex(String attributeName)
    throws DfException;

  public abstract boolean isNew()
    throws DfException;

  public abstract boolean isDirty()
    throws DfException;

  public abstract int getValueCount(String attributeName)
    throws DfException;

  /**
   * Collection-returning overloads matching those of IDfGroup.
   */
  public abstract IDfCollection getUsersNames()
    throws DfException;

  public abstract IDfCollection getGroupsNames()
    throws DfException;
}
