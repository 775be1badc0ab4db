package com.emc.d2.api.config.modules.search;

import java.util.List;
import java.util.Map;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Search configuration (d2_search_config): the types and attributes that a user can search, and the facets.
 */
public interface ID2SearchConfig extends IDfSysObject
{
	/** Types offered to the search. */
	public List<String> getSearchTypeNames() throws DfException;

	/** Types selected by default. */
	public List<String> getDefaultSearchTypeList() throws DfException;

	/** Searchable attributes of the type. */
	public List<String> getAttrNames(String typeName) throws DfException;

	/** Facets: label key by attribute name. */
	public Map<String, String> getFacets() throws DfException;

	/** How the values of each searched attribute are offered, by "type.attribute". */
	public Map<String, D2SearchType> getSearchMappings() throws DfException;
}
