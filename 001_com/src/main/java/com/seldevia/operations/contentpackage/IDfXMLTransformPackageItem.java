/*
 * Declares one transform item, with its fixed input and its own stylesheet and output, which can
 * be replaced.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(
    visibility = VisibilityType.PUBLIC
)
public abstract interface IDfXMLTransformPackageItem
  extends IDfContentPackageItem
{
  public abstract IDfXMLTransformInput getInput();
  
  public abstract void setStylesheet(IDfXMLTransformStylesheet stylesheet);
  
  public abstract IDfXMLTransformStylesheet getStylesheet();
  
  /**
   * Takes the output type with id or file forms, not the plain file the package uses.
   */
  public abstract void setOutput(IDfXMLTransformOutput output);
  
  public abstract IDfXMLTransformOutput getOutput();
}
