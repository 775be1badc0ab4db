/*
 * Adds no members to IDfSysObject, so a document offers only the inherited sysobject operations.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfDocument extends IDfSysObject
{
}
