package com.emc.d2.api.config.attributemapping;

import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoMap;
import com.emc.d2.api.config.modules.search.D2SearchType;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;

/**
 * Maps the values of attributes to the labels of their dictionaries, following the attribute
 * mapping configuration; a type without its own mapping uses that of its super types.
 */
public class D2AttributeMapping implements IDfMapping
{
	/** Dictionary that gives the labels of an attribute's values, with the alias to read. */
	public static class DictionaryMapping
	{
		private final String m_dictionaryName;
		private final String m_dictionaryKey;

		public DictionaryMapping(String dictionaryName, String dictionaryKey)
		{
			m_dictionaryName = dictionaryName;
			m_dictionaryKey = dictionaryKey;
		}

		public String getDictionaryName()
		{
			return m_dictionaryName;
		}

		/** Alias of the dictionary, or null for the session's language. */
		public String getDictionaryKey()
		{
			return m_dictionaryKey;
		}
	}

	private final ID2AttributeMappingConfig m_config;

	public D2AttributeMapping(ID2AttributeMappingConfig config)
	{
		m_config = config;
	}

	/** Dictionary mapping of the attribute for the type itself, without its super types. */
	public DictionaryMapping getDictionaryMappingForAtrribute(IDfSession session, String typeName, String attrName) throws DfException
	{
		// Only this exact type is looked at. An empty alias was already turned to null when the
		// configuration was read.
		String dictionaryName = m_config.getDictionaryName(typeName, attrName);
		return dictionaryName == null ? null : new DictionaryMapping(dictionaryName, m_config.getAliasName(typeName, attrName));
	}

	/** Dictionary mapping of the attribute for the type or its nearest mapped super type. */
	public DictionaryMapping getDictionaryMapping(IDfSession session, String typeName, String attrName) throws DfException
	{
		String current = typeName;
		// Walks up the type hierarchy until a mapping is found. It stops when there is no super
		// type: the super name is null or empty, or getType gives null.
		while (current != null && current.length() > 0)
		{
			DictionaryMapping mapping = getDictionaryMappingForAtrribute(session, current, attrName);
			if (mapping != null)
				return mapping;
			IDfType type = session.getType(current);
			current = type == null ? null : type.getSuperName();
		}
		return null;
	}

	public boolean hasAttr(IDfSession session, String typeName, String attrName) throws DfException
	{
		// True also when the mapping comes from a super type.
		return getDictionaryMapping(session, typeName, attrName) != null;
	}

	/** The mapping as a search on the dictionary's values, or null when the attribute is not mapped. */
	public D2SearchType getMappingSearchType(IDfSession session, String typeName, String attrName) throws DfException
	{
		DictionaryMapping mapping = getDictionaryMapping(session, typeName, attrName);
		return mapping == null ? null : new D2SearchType(D2SearchType.VALUE_TYPE_DICTIONARY, mapping.getDictionaryName(), mapping.getDictionaryKey(), null);
	}

	public String getMappingValue(IDfSession session, String typeName, String attrName, String value) throws DfException
	{
		DictionaryMapping mapping = getDictionaryMapping(session, typeName, attrName);
		// A null value or an unmapped attribute is returned unchanged.
		if (mapping == null || value == null)
			return value;
		// With no alias, the dictionary is read in the language of the session's locale, e.g. "fr"
		// for a French locale.
		String alias = mapping.getDictionaryKey() != null ? mapping.getDictionaryKey() : DfSessionUtil.getLocale(session).getLanguage();
		ID2DictionaryInfoMap values = D2DictionaryCache.getCacheValues(session, mapping.getDictionaryName(), alias, null);
		String label = values == null ? null : values.getLabel(value);
		// When there is no label for the value, or the dictionary gives nothing, the raw value is
		// returned.
		return label != null ? label : value;
	}
}
