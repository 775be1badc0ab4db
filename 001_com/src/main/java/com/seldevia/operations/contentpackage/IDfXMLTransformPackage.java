/*
 * Declares a transform package that holds a stylesheet, an output file and a set of inputs, each
 * added as an item.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(
    visibility = VisibilityType.PUBLIC
)
public abstract interface IDfXMLTransformPackage
  extends IDfContentPackage
{
  public abstract void setStylesheet(IDfXMLTransformStylesheet stylesheet);
  
  public abstract IDfXMLTransformStylesheet getStylesheet();
  
  public abstract void setOutput(IDfClientServerFile output);
  
  public abstract IDfClientServerFile getOutput();
  
  /**
   * Each call wraps one input in a new item, so the item's input can be read but has no setter.
   */
  public abstract IDfXMLTransformPackageItem add(IDfXMLTransformInput input);
  
  public abstract void setUseI18NSafeFileNames(boolean useSafeFileNames);
  
  public abstract boolean shouldUseI18NSafeFileNames();
}
