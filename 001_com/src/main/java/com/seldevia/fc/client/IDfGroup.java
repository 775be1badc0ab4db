/*
 * Declares a persistent group. Its scalar properties are a name, owner, address, description, and
 * private and globally-managed flags. It has indexed user, group, all-user and supergroup name
 * lists, plus operations that add, remove and test users and nested groups. Renaming comes in two
 * forms, and the Ex form adds an options string. Later members cover the group class and admin,
 * dynamic flags, a source, a global unique id, native room and directory ids and a display name.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfGroup extends IDfPersistentObject
{
  public abstract String getOwnerName()
    throws DfException;

  public abstract String getGroupName()
    throws DfException;

  public abstract String getGroupAddress()
    throws DfException;

  /**
   * Reads direct user names by index, paired with getUsersNamesCount; the overload without
   * arguments further down returns the same names as an IDfCollection.
   */
  public abstract String getUsersNames(int index)
    throws DfException;

  public abstract int getUsersNamesCount()
    throws DfException;

  /**
   * Nested group names follow the same pattern as user names: index access, a count, and a
   * collection overload.
   */
  public abstract String getGroupsNames(int index)
    throws DfException;

  public abstract int getGroupsNamesCount()
    throws DfException;

  public abstract boolean isPrivate()
    throws DfException;

  public abstract String getDescription()
    throws DfException;

  /**
   * The all-users list can only be read here and has no add or remove counterpart, unlike the
   * direct user list.
   */
  public abstract String getAllUsersNames(int index)
    throws DfException;

  public abstract int getAllUsersNamesCount()
    throws DfException;

  public abstract boolean isGloballyManaged()
    throws DfException;

  public abstract IDfTime getModifyDate()
    throws DfException;

  public abstract IDfId getAliasSetId()
    throws DfException;

  public abstract void setAliasSetId(IDfId aliasSetId)
    throws DfException;

  /**
   * Membership tests take a plain name String, not an id.
   */
  public abstract boolean isUserInGroup(String userName)
    throws DfException;

  public abstract boolean isGroupInGroup(String groupName)
    throws DfException;

  /**
   * The three boolean flags travel straight through the signature. The method returns nothing, so
   * any failure surfaces only as DfException.
   */
  public abstract void renameGroup(String newGroupName, boolean unlockObjects, boolean reportOnly, boolean renameImmediately)
    throws DfException;

  public abstract void renameGroupEx(String newGroupName, boolean unlockObjects, boolean reportOnly, boolean renameImmediately, String options)
    throws DfException;

  public abstract void setGroupName(String groupName)
    throws DfException;

  public abstract void setGroupAddress(String groupAddress)
    throws DfException;

  public abstract void setDescription(String description)
    throws DfException;

  public abstract void setPrivate(boolean isPrivate)
    throws DfException;

  public abstract void setOwnerName(String ownerName)
    throws DfException;

  public abstract void setGloballyManaged(boolean globallyManaged)
    throws DfException;

  /**
   * Returns a boolean result, unlike removeAllUsers and removeAllGroups, which return nothing.
   */
  public abstract boolean addUser(String userName)
    throws DfException;

  public abstract boolean addGroup(String groupName)
    throws DfException;

  public abstract boolean removeUser(String userName)
    throws DfException;

  public abstract boolean removeGroup(String groupName)
    throws DfException;

  /**
   * The bulk removals take no arguments and report no count.
   */
  public abstract void removeAllUsers()
    throws DfException;

  public abstract void removeAllGroups()
    throws DfException;

  /**
   * These overloads return the member names as an IDfCollection instead of one value per index.
   */
  public abstract IDfCollection getUsersNames()
    throws DfException;

  public abstract IDfCollection getGroupsNames()
    throws DfException;

  public abstract void setGroupClass(String groupClass)
    throws DfException;

  public abstract String getGroupClass()
    throws DfException;

  public abstract void setGroupAdmin(String groupAdmin)
    throws DfException;

  public abstract String getGroupAdmin()
    throws DfException;

  /**
   * The dynamic and dynamic-default flags are separate boolean properties, each read through a
   * get-prefixed method rather than an is-prefixed one.
   */
  public abstract void setDynamic(boolean dynamic)
    throws DfException;

  public abstract boolean getDynamic()
    throws DfException;

  public abstract void setDynamicDefault(boolean dynamicDefault)
    throws DfException;

  public abstract boolean getDynamicDefault()
    throws DfException;

  /**
   * Supergroup names can only be read here, by index and by count.
   */
  public abstract int getSupergroupsNamesCount()
    throws DfException;

  public abstract String getSupergroupsNames(int index)
    throws DfException;

  public abstract String getGroupSource()
    throws DfException;

  public abstract void setGroupSource(String groupSource)
    throws DfException;

  /**
   * This flag can only be read; no setter is declared.
   */
  public abstract boolean getHasEvents()
    throws DfException;

  public abstract String getGroupGlobalUniqueId()
    throws DfException;

  public abstract void setGroupGlobalUniqueId(String groupGlobalUniqueId)
    throws DfException;

  /**
   * The room and directory ids are typed IDfId, while the global unique id is a String.
   */
  public abstract IDfId getGroupNativeRoomId()
    throws DfException;

  public abstract void setGroupNativeRoomId(IDfId groupNativeRoomId)
    throws DfException;

  public abstract IDfId getGroupDirectoryId()
    throws DfException;

  public abstract void setGroupDirectoryId(IDfId groupDirectoryId)
    throws DfException;

  public abstract String getGroupDisplayName()
    throws DfException;

  public abstract void setGroupDisplayName(String groupDisplayName)
    throws DfException;
}
