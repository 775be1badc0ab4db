/*
 * Contract for an access control list stored as a persistent object. It covers the list's name,
 * description, domain and class, and per-accessor entries read by position (name, group flag,
 * permit type, permit, extended permit, application permit). It also defines operations to grant,
 * revoke, query, destroy and save the list. The constants name the ACL's attributes, the numeric
 * permit levels and the extended permit keywords. Every method declares DfException.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfACL extends IDfPersistentObject
{
  /**
   * String names of the ACL object's attributes, such as object_name and owner_name.
   */
  public static final String OBJECT_NAME = "object_name";
  public static final String DESCRIPTION = "description";
  public static final String OWNER_NAME = "owner_name";
  public static final String IS_INTERNAL = "r_is_internal";
  public static final String ACCESSOR_NAME = "r_accessor_name";
  public static final String ACCESSOR_PERMIT = "r_accessor_permit";
  public static final String ACCESSOR_XPERMIT = "r_accessor_xpermit";
  public static final String IS_GROUP = "r_is_group";
  public static final String GLOBALLY_MANAGED = "globally_managed";
  public static final String ACL_CLASS = "acl_class";
  public static final String HAS_EVENTS = "r_has_events";
  public static final String PERMIT_TYPE = "r_permit_type";
  public static final String APPLICATION_PERMIT = "r_application_permit";
  public static final String HAS_REQUIRED_GROUPS = "i_has_required_groups";
  public static final String HAS_REQUIRED_GROUP_SET = "i_has_required_group_set";
  public static final String HAS_ACCESS_RESTRICTIONS = "i_has_access_restrictions";
  public static final String TEMPLATE_ID = "r_template_id";
  public static final String ALIAS_SET_ID = "r_alias_set_id";
  /**
   * The basic permit levels run from 1 (None) to 7 (Delete), and each int is paired with a display
   * string; for example, Write is 6 with the string "Write".
   */
  public static final int DF_PERMIT_NONE = 1;
  public static final String DF_PERMIT_NONE_STR = "None";
  public static final int DF_PERMIT_BROWSE = 2;
  public static final String DF_PERMIT_BROWSE_STR = "Browse";
  public static final int DF_PERMIT_READ = 3;
  public static final String DF_PERMIT_READ_STR = "Read";
  public static final int DF_PERMIT_NOTE_STR = 4;
  public static final int DF_PERMIT_RELATE = 4;
  public static final String DF_PERMIT_RELATE_STR = "Relate";
  public static final int DF_PERMIT_VERSION = 5;
  public static final String DF_PERMIT_VERSION_STR = "Version";
  public static final int DF_PERMIT_WRITE = 6;
  public static final String DF_PERMIT_WRITE_STR = "Write";
  public static final int DF_PERMIT_DELETE = 7;
  public static final String DF_PERMIT_DELETE_STR = "Delete";
  /**
   * Extended permit names are kept as strings, separate from the numeric levels above.
   */
  public static final String DF_XPERMIT_EXECUTE_PROC_STR = "EXECUTE_PROC";
  public static final String DF_XPERMIT_CHANGE_LOCATION_STR = "CHANGE_LOCATION";
  public static final String DF_XPERMIT_CHANGE_STATE_STR = "CHANGE_STATE";
  public static final String DF_XPERMIT_CHANGE_PERMIT_STR = "CHANGE_PERMIT";
  public static final String DF_XPERMIT_CHANGE_OWNER_STR = "CHANGE_OWNER";
  public static final String DF_XPERMIT_DELETE_OBJECT_STR = "DELETE_OBJECT";
  public static final String DF_XPERMIT_CHANGE_FOLDER_LINKS_STR = "CHANGE_FOLDER_LINKS";

  /**
   * Name, description, domain and ACL class each have a getter and a setter. isInternal and
   * isGloballyManaged have no setter in this interface.
   */
  public abstract String getObjectName()
    throws DfException;

  public abstract void setObjectName(String objectName)
    throws DfException;

  public abstract String getDescription()
    throws DfException;

  public abstract void setDescription(String description)
    throws DfException;

  public abstract String getDomain()
    throws DfException;

  public abstract void setDomain(String domain)
    throws DfException;

  public abstract int getACLClass()
    throws DfException;

  public abstract void setACLClass(int aclClass)
    throws DfException;

  public abstract boolean isInternal()
    throws DfException;

  public abstract boolean isGloballyManaged()
    throws DfException;

  /**
   * Each of the methods that take an index, from here through getAccessorApplicationPermit, reads
   * one accessor entry chosen by its position.
   */
  public abstract boolean isGroup(int index)
    throws DfException;

  public abstract int getAccessorCount()
    throws DfException;

  public abstract String getAccessorName(int index)
    throws DfException;

  public abstract int getAccessorPermitType(int index)
    throws DfException;

  public abstract int getAccessorPermit(int index)
    throws DfException;

  public abstract int getAccessorXPermit(int index)
    throws DfException;

  public abstract String getAccessorXPermitNames(int index)
    throws DfException;

  public abstract String getAccessorApplicationPermit(int index)
    throws DfException;

  /**
   * These lookups take an accessor name instead of a position.
   */
  public abstract boolean hasPermission(String permission, String accessorName)
    throws DfException;

  public abstract int getPermit(String accessorName)
    throws DfException;

  public abstract int getXPermit(String accessorName)
    throws DfException;

  public abstract String getXPermitNames(String accessorName)
    throws DfException;

  public abstract String getXPermitList()
    throws DfException;

  /**
   * grant takes an int permit level such as DF_PERMIT_READ plus an extended permission string,
   * while grantPermit and revokePermit take an IDfPermit instead.
   */
  public abstract void grant(String accessorName, int accessorPermit, String extendedPermission)
    throws DfException;

  public abstract void grantPermit(IDfPermit permit)
    throws DfException;

  public abstract void revoke(String accessorName, String extendedPermission)
    throws DfException;

  public abstract void revokePermit(IDfPermit permit)
    throws DfException;

  public abstract IDfList getPermissions()
    throws DfException;

  public abstract void destroyACL(boolean forceDelete)
    throws DfException;

  public abstract IDfId saveAsNew()
    throws DfException;
}
