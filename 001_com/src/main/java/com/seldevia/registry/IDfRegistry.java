/*
 * Declares a hierarchical store of named keys holding named values, with constants for the key
 * delimiter, a base key path and root keys. openKey selects a key by name, and values are read and
 * written as single ints, Strings or binary IDfLists, or as indexed arrays of each. The array
 * length is read and changed through getValuesSize and setValuesSize. reset and flush are the only
 * members that also declare IOException.
 */
package com.seldevia.registry;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.IOException;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfRegistry
{
  /**
   * A single backslash, because Java reads the two-character literal as one escaped character;
   * DCTM_ROOT uses it between its two segments.
   */
  public static final String KEY_DELIMITER = "\\";
  public static final String DCTM_ROOT = "SOFTWARE\\Documentum";
  public static final String ALTERNATE_FILEPATHS = "Alternate FilePaths";
  /**
   * Root key constants are five consecutive long values from -2147483648 to -2147483644, each one
   * greater than the last.
   */
  public static final long HKEY_CLASSES_ROOT = -2147483648L;
  public static final long USER_ROOT = -2147483647L;
  public static final long LOCALMACHINE_ROOT = -2147483646L;
  public static final long HKEY_USERS = -2147483645L;
  public static final long HKEY_PERFORMANCE_DATA = -2147483644L;
  /**
   * Access mode codes: ALL_ACCESS is 0 and READ_ACCESS is 1.
   */
  public static final int ALL_ACCESS = 0;
  public static final int READ_ACCESS = 1;

  /**
   * deleteSubKeys takes no name, unlike deleteSubKey below, which removes the sub-key it is given.
   */
  public abstract void deleteSubKeys()
    throws DfException;

  public abstract void closeKey()
    throws DfException;

  public abstract IDfList subKeys()
    throws DfException;

  public abstract IDfList values()
    throws DfException;

  public abstract void openKey(String keyName)
    throws DfException;

  public abstract boolean isSubKey(String keyName)
    throws DfException;

  public abstract void deleteValue(String valueName)
    throws DfException;

  public abstract void deleteSubKey(String keyName)
    throws DfException;

  /**
   * Scalar accessors come in three kinds: int, String, and binary data carried as an IDfList
   * rather than a byte array.
   */
  public abstract int getIntValue(String valueName)
    throws DfException;

  public abstract void setIntValue(String valueName, int value)
    throws DfException;

  public abstract String getStringValue(String valueName)
    throws DfException;

  public abstract void setStringValue(String valueName, String value)
    throws DfException;

  public abstract IDfList getBinaryValue(String valueName)
    throws DfException;

  public abstract void setBinaryValue(String valueName, IDfList value)
    throws DfException;

  /**
   * Multi-valued forms: the plural getter and setter move a whole array as an IDfList, and each At
   * variant reads or writes one element by int index.
   */
  public abstract IDfList getIntValues(String valueName)
    throws DfException;

  public abstract void setIntValues(String valueName, IDfList values)
    throws DfException;

  public abstract int getIntValueAt(String valueName, int index)
    throws DfException;

  public abstract void setIntValueAt(String valueName, int index, int value)
    throws DfException;

  public abstract IDfList getStringValues(String valueName)
    throws DfException;

  public abstract void setStringValues(String valueName, IDfList values)
    throws DfException;

  public abstract String getStringValueAt(String valueName, int index)
    throws DfException;

  public abstract void setStringValueAt(String valueName, int index, String value)
    throws DfException;

  public abstract IDfList getBinaryValues(String valueName)
    throws DfException;

  public abstract void setBinaryValues(String valueName, IDfList values)
    throws DfException;

  public abstract IDfList getBinaryValueAt(String valueName, int index)
    throws DfException;

  public abstract void setBinaryValueAt(String valueName, int index, IDfList value)
    throws DfException;

  public abstract int getValuesSize(String valueName)
    throws DfException;

  public abstract void setValuesSize(String valueName, int size)
    throws DfException;

  /**
   * reset and flush declare IOException in addition to DfException, so callers must handle both.
   */
  public abstract void reset()
    throws IOException, DfException;

  public abstract void flush()
    throws IOException, DfException;

  /**
   * createKey takes no key name, unlike openKey and the delete methods.
   */
  public abstract void createKey()
    throws DfException;

  /**
   * Tests value names in the way that isSubKey tests key names, returning a boolean.
   */
  public abstract boolean isValueNamePresent(String valueName)
    throws DfException;
}
