package com.emc.common.dctm.bundles;

/**
 * Labels that the repository holds for its own names (types, attributes, formats, relations).
 */
public interface IDfBundle
{
	/** Label stored under the key, or the default value when there is none. */
	public String getLabel(String key, String defaultValue);

	/** Label of a name within a type ("type.name"), or the default value when there is none. */
	public String getLabel(String typeName, String name, String defaultValue);
}
