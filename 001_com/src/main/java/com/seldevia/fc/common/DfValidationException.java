/*
 * Checked DfException that records which attribute or attributes failed validation, storing names
 * and values in the inherited property bag under the DFE_ key strings. Setters turn null into an
 * empty-string placeholder. The list getters treat that placeholder as absent and return null. The
 * single-value getters return null when the property lookup throws DfException.
 */
package com.seldevia.fc.common;

public class DfValidationException extends DfException
{
  public static final int DF_VALIDATION_ERROR = 1536;
  public static final int DF_ATTR_RULES_VIOLATED = 1552;
  public static final int DF_OBJ_RULES_VIOLATED = 1568;
  public static final String DFE_ATTR_NAME = "attrName";
  public static final String DFE_ATTR_VALUE = "attrValue";
  public static final String DFE_ATTRS_NAMES = "attrsNames";
  public static final String DFE_ATTRS_VALUES = "attrsValues";
  public static final String DFE_ATTR_RULES_VIOLATED = "attrExpt";
  public static final String DFE_OBJ_RULES_VIOLATED = "objExpt";
  public static final String DFE_CONSTRAINT_ERR_MSG = "constraintErrMsg";
  public static final String DFE_MAX_LENGTH = "maxLength";
  public static final String DFE_DATA_TYPE = "dataType";
  public static final String DFE_FORMAT_PATTERN = "formatPattern";
  public static final String DFE_VALUE_LIST = "valueList";

  public DfValidationException(String strKey, String[] args)
  {
    super(strKey, args);
  }

  public DfValidationException(String strKey, String[] args, Throwable t)
  {
    super(strKey, args, t);
  }

  /**
   * Passes no message arguments; only the attribute value is recorded, through its toString.
   */
  public DfValidationException(String strKey, IDfValue value)
  {
    super(strKey, NO_ARGS);
    setAttrValue(value);
  }

  /**
   * The caller's message becomes the single message argument, e.g. msg "too long" gives arguments
   * {"too long"}.
   */
  public DfValidationException(String strKey, String strAttrName, IDfValue value, String msg)
  {
    super(strKey, new String[] { msg });
    setAttrName(strAttrName);
    setAttrValue(value);
  }

  public DfValidationException(String strKey, IDfList attrs, IDfList values, String msg)
  {
    super(strKey, new String[] { msg });
    setAttrsNames(attrs);
    setAttrsValues(values);
  }

  public String getAttrName()
  {
    String retval = null;
    try
    {
      retval = getProperties().getString("attrName");
    }
    catch (DfException expt)
    {
    }
    return retval;
  }

  public String getAttrValue()
  {
    String retval = null;
    try
    {
      retval = getProperties().getString("attrValue");
    }
    catch (DfException expt)
    {
    }
    return retval;
  }

  public IDfList getAttrsNames()
  {
    IDfList retval = null;
    try
    {
      // A stored empty string means setAttrsNames got null, so the list read is skipped and null
      // is returned.
      if (!getProperties().get("attrsNames").equals(""))
        retval = getProperties().getList("attrsNames");
    }
    catch (DfException expt)
    {
    }
    return retval;
  }

  public IDfList getAttrsValues()
  {
    IDfList retval = null;
    try
    {
      if (!getProperties().get("attrsValues").equals(""))
        retval = getProperties().getList("attrsValues");
    }
    catch (DfException expt)
    {
    }
    return retval;
  }

  public void setAttrName(String attrName)
  {
    if (attrName == null)
      getProperties().putString("attrName", "");
    else
      getProperties().putString("attrName", attrName);
  }

  public void setAttrValue(IDfValue attrValue)
  {
    if (attrValue == null)
      getProperties().putString("attrValue", "");
    else
      getProperties().putString("attrValue", attrValue.toString());
  }

  public void setAttrsNames(IDfList attrNameList)
  {
    if (attrNameList == null)
      getProperties().putString("attrsNames", "");
    else
      getProperties().putList("attrsNames", attrNameList);
  }

  public void setAttrsValues(IDfList attrValueList)
  {
    if (attrValueList == null)
      getProperties().putString("attrsValues", "");
    else
      getProperties().putList("attrsValues", attrValueList);
  }

  public void setProperty(String strName, String value) {
    getProperties().putString(strName, value == null ? "" : value);
  }

  public void setProperty(String strName, int value) {
    getProperties().putInt(strName, value);
  }

  public void setProperty(String strName, IDfList value) {
    // Null becomes an empty DfList here, unlike the list setters above, which store an empty
    // string.
    getProperties().putList(strName, value == null ? new DfList() : value);
  }

  /**
   * Static, so it is set when the class initialises, before any constructor uses it, even though
   * it is declared last.
   */
  private static final String[] NO_ARGS = new String[0];
}
