/*
 * For one object type name, supplies two mappings as input streams, one for DQL and one for full
 * text, each returned as an InputStream for the caller to read.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.InputStream;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IExtendedObjectMappingDefinition
{
	public InputStream getDQLMapping();
	public InputStream getFullTextMapping();
	public String getObjectTypeName();
}
