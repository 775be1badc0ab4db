/*
 * Names a variable from XML configuration by its name, its value and the application it belongs
 * to.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(
    visibility = VisibilityType.PUBLIC
)
public abstract interface IDfXMLConfigExternalVar
{
  public abstract String getName();
  
  public abstract String getValue();
  
  public abstract String getApplicationName();
}
