/*
 * Declares an XSLT-style stylesheet, found by object id, file or URL, together with a table of
 * named string parameters that are passed to the transform.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(
    visibility = VisibilityType.PUBLIC
)
public abstract interface IDfXMLTransformStylesheet
{
  public abstract IDfId asObjectId();
  
  public abstract IDfClientServerFile asFile();
  
  public abstract String asURL();
  
  public abstract int getDataType();
  
  public abstract void setParameter(String name, String value);
  
  public abstract String getParameter(String name);
  
  /**
   * The count and the enumeration of names both read the same parameter table that setParameter
   * fills.
   */
  public abstract int getParameterCount();
  
  public abstract IDfEnumeration getParameterNames();
  
  public static final int OBJECT_ID_TYPE = 0;
  public static final int FILE_TYPE = 1;
  public static final int URL_TYPE = 2;
  
  /**
   * Reserved parameter name; a caller setting a parameter with this name uses the same key as this
   * constant.
   */
  public static final String PARAM_DMS_INPUT_OBJECT_ID = "DMS_INPUT_OBJECT_ID";
}
