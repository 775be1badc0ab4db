package com.emc.d2.api.config.modules.search;

import java.util.List;
import java.util.Map;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The values that a search configuration offers for the searched attributes ("type.attribute").
 */
public class D2SearchMapping
{
	private final Map<String, D2SearchType> m_searchMappings;
	private final List<String> m_searchTypeNames;

	public D2SearchMapping(ID2SearchConfig searchConfig) throws DfException
	{
		// Both are read once, at construction, so later changes to the configuration are not seen.
		m_searchMappings = searchConfig.getSearchMappings();
		m_searchTypeNames = searchConfig.getSearchTypeNames();
	}

	public Map<String, D2SearchType> getSearchMappings()
	{
		return m_searchMappings;
	}

	public List<String> getSearchTypeNames()
	{
		return m_searchTypeNames;
	}

	/** How the values of the attribute of the type are offered, or null. */
	public D2SearchType getMappingSearchType(IDfSession session, String typeName, String attrName) throws DfException
	{
		// The key is "type.attribute", for example "dm_document.title" for type dm_document and
		// attribute title; null when the attribute has no mapping.
		return m_searchMappings.get(typeName + "." + attrName);
	}
}
