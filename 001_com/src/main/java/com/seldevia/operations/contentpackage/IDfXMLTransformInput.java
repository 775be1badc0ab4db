/*
 * Declares the input of an XML transform, which can be given as an object id, a file or a URL,
 * together with a format that can be set.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(
    visibility = VisibilityType.PUBLIC
)
public abstract interface IDfXMLTransformInput
{
  public abstract IDfId asObjectId();
  
  public abstract IDfClientServerFile asFile();
  
  public abstract String asURL();
  
  public abstract int getDataType();
  
  public abstract void setFormat(String format);
  
  public abstract String getFormat();
  
  /**
   * The codes getDataType can return; the three values match the three as-accessors above, in the
   * same order.
   */
  public static final int OBJECT_ID_TYPE = 0;
  public static final int FILE_TYPE = 1;
  public static final int URL_TYPE = 2;
}
