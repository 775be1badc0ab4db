package com.emc.d2.api.config.attributemapping;

import java.util.List;

/**
 * The repository's attribute mapping: for attributes of types, the dictionary whose labels show
 * their values.
 */
public interface ID2AttributeMappingConfig
{
	/** Types that have mapped attributes. */
	public List<String> getTypeNames();

	/** Mapped attributes of the type. */
	public List<String> getAttrNamesForType(String typeName);

	/** Dictionary of the type's attribute, or null when the attribute is not mapped. */
	public String getDictionaryName(String typeName, String attrName);

	/** Alias of the dictionary used for the type's attribute, or null for the session's language. */
	public String getAliasName(String typeName, String attrName);
}
