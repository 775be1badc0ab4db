/*
 * Describes a persistent type and its attributes: its name, supertype and type checks, attribute
 * metadata reachable by attribute name or by position, and validation and assistance queries
 * scoped by a policy id and state. Attribute data types are returned as ints, and the interface
 * declares int constants named for data types. The positional accessors pair with
 * getTypeAttrCount, and findTypeAttrIndex turns a name into a position.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfType extends IDfPersistentObject
{
  /**
   * Interface fields are implicitly public static final. The codes run contiguously from 0 to 6,
   * so a code can index a seven-element array, and DF_UNDEFINED is the highest.
   */
  public static final int DF_BOOLEAN = 0;
  public static final int DF_INTEGER = 1;
  public static final int DF_STRING = 2;
  public static final int DF_ID = 3;
  public static final int DF_TIME = 4;
  public static final int DF_DOUBLE = 5;
  public static final int DF_UNDEFINED = 6;

  public abstract String getName()
    throws DfException;

  public abstract String getSuperName()
    throws DfException;

  public abstract String getDescription()
    throws DfException;

  public abstract IDfType getSuperType()
    throws DfException;

  public abstract boolean isTypeOf(String typeName)
    throws DfException;

  public abstract boolean isSubTypeOf(String typeName)
    throws DfException;

  /**
   * Returns an int position for an attribute name. The At methods below take such a position,
   * while their unsuffixed twins take the name directly.
   */
  public abstract int findTypeAttrIndex(String attrName)
    throws DfException;

  public abstract int getTypeAttrCount()
    throws DfException;

  public abstract IDfAttr getTypeAttr(int index)
    throws DfException;

  public abstract String getTypeAttrNameAt(int index)
    throws DfException;

  public abstract int getTypeAttrDataType(String attrName)
    throws DfException;

  public abstract int getTypeAttrDataTypeAt(int index)
    throws DfException;

  public abstract boolean isTypeAttrRepeating(String attrName)
    throws DfException;

  public abstract boolean isTypeAttrRepeatingAt(int index)
    throws DfException;

  public abstract int getTypeAttrLength(String attrName)
    throws DfException;

  public abstract int getTypeAttrLengthAt(int index)
    throws DfException;

  public abstract String getTypeAttrDescription(String attrName)
    throws DfException;

  public abstract String getTypeAttrDescriptionAt(int index)
    throws DfException;

  public abstract IDfValidator getTypeValidator(IDfId policyId, String state)
    throws DfException;

  /**
   * All three validate methods return void. The single-value and multi-value forms differ only in
   * taking a String value or an IDfList of values. Dependent attribute names and values are passed
   * as two separate IDfLists.
   */
  public abstract void validateTypeAttrRulesWithValue(String attrName, IDfId policyId, String state, String value, IDfList depAttrNames, IDfList depAttrValues, int maxErrors)
    throws DfException;

  public abstract void validateTypeAttrRulesWithValues(String attrName, IDfId policyId, String state, IDfList values, IDfList depAttrNames, IDfList depAttrValues, int maxErrors)
    throws DfException;

  public abstract void validateTypeObjRulesWithValues(IDfList attrNames, IDfId policyId, String state, IDfList attrValues, int maxErrors)
    throws DfException;

  public abstract IDfList getTypeAttrAsstDependencies(String attrName, IDfId policyId, String state)
    throws DfException;

  public abstract IDfList getTypeAttrAssistanceWithValues(String attrName, IDfId policyId, String state, IDfList depAttrNames, IDfList depAttrValues)
    throws DfException;

  public abstract String getTypeWidgetType(int environment, String attrName, IDfId policyId, String state)
    throws DfException;
}
