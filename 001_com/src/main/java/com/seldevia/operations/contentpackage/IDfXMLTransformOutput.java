/*
 * Declares where an XML transform writes its result, as a repository object or a file, with a
 * format that can be set.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(
    visibility = VisibilityType.PUBLIC
)
public abstract interface IDfXMLTransformOutput
{
  public abstract IDfId asObjectId();
  
  public abstract IDfClientServerFile asFile();
  
  public abstract int getDataType();
  
  public abstract void setFormat(String format);
  
  public abstract String getFormat();
  
  /**
   * Only two codes here, unlike the input and stylesheet types, because an output has no URL form.
   */
  public static final int OBJECT_ID_TYPE = 0;
  public static final int FILE_TYPE = 1;
}
