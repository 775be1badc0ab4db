/*
 * Reads a search configuration and turns its aligned repeating attributes into lookups.
 * getAttrNames narrows the "type.attribute" values to one type, getFacets pairs facet names with
 * their labels, and getSearchMappings builds one D2SearchType per mapping key. The
 * findValidConfigNames methods list the configurations for a user, with the session form
 * delegating to the user form. isXploreInstalled checks the repository for a full-text index.
 */
package com.emc.d2.api.config.modules.search;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.D2ConfigUtil;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;

/**
 * Search configuration (d2_search_config): searched types (search_type_names, default_search_types),
 * searchable attributes ("type.attribute" in search_attributes), facets (aligned facet_names,
 * facet_labels) and the values offered for attributes (aligned mapping_keys "type.attribute",
 * mapping_value_types, mapping_dictionaries, mapping_aliases, mapping_dqls).
 */
public class D2SearchConfig extends D2Config implements ID2SearchConfig
{
	public static final String TYPE_NAME = "d2_search_config";

	/** The configuration of the name. */
	public static ID2SearchConfig getInstanceByName(IDfSession session, String configName) throws DfException
	{
		IDfPersistentObject object = D2ConfigUtil.getConfig(session, TYPE_NAME, configName);
		return asConfig(ID2SearchConfig.class, D2SearchConfig.class, object);
	}

	public List<String> getSearchTypeNames() throws DfException
	{
		return D2ConfigUtil.getValues(this, "search_type_names");
	}

	public List<String> getDefaultSearchTypeList() throws DfException
	{
		return D2ConfigUtil.getValues(this, "default_search_types");
	}

	public List<String> getAttrNames(String typeName) throws DfException
	{
		List<String> result = new ArrayList<String>();
		// The prefix includes the dot, so type "doc" does not match "document.title". For example,
		// typeName "doc" and the value "doc.title" give "title".
		String prefix = typeName + ".";
		for (String attribute : D2ConfigUtil.getValues(this, "search_attributes"))
		{
			if (attribute.startsWith(prefix))
				result.add(attribute.substring(prefix.length()));
		}
		return result;
	}

	public Map<String, String> getFacets() throws DfException
	{
		Map<String, String> result = new LinkedHashMap<String, String>();
		List<String> labels = D2ConfigUtil.getValues(this, "facet_labels");
		List<String> names = D2ConfigUtil.getValues(this, "facet_names");
		// The names drive the loop, and a name with no label at its position uses itself as the
		// label. For example, names [a, b] and labels [A] give a→A and b→b. A repeated name keeps
		// its first position in the map's order but takes its last label.
		for (int i = 0; i < names.size(); i++)
			result.put(names.get(i), i < labels.size() ? labels.get(i) : names.get(i));
		return result;
	}

	public Map<String, D2SearchType> getSearchMappings() throws DfException
	{
		Map<String, D2SearchType> result = new LinkedHashMap<String, D2SearchType>();
		// mapping_keys sets the count, and the four other mapping attributes are read at the same
		// index, so each must hold a value for every key. A duplicate key keeps the later entry.
		int count = getValueCount("mapping_keys");
		for (int i = 0; i < count; i++)
			result.put(getRepeatingString("mapping_keys", i), new D2SearchType(getRepeatingInt("mapping_value_types", i),
				getRepeatingString("mapping_dictionaries", i), getRepeatingString("mapping_aliases", i), getRepeatingString("mapping_dqls", i)));
		return result;
	}

	/** Names of the search configurations that serve the user. */
	public static List<String> findValidConfigNames(IDfUser user) throws DfException
	{
		return D2ConfigUtil.getConfigNamesForUser(user.getSession(), TYPE_NAME, user);
	}

	/** Names of the search configurations that serve the session's user. */
	public static List<String> findValidConfigNames(IDfSession session) throws DfException
	{
		return findValidConfigNames(session.getUser(null));
	}

	/** True when the repository has a full-text index. */
	public static boolean isXploreInstalled(IDfSession session) throws DfException
	{
		// Any dm_fulltext_index object found counts as installed, and a null result means there is
		// none.
		return session.getObjectByQualification("dm_fulltext_index") != null;
	}
}
