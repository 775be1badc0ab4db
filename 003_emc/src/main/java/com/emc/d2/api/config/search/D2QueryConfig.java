/*
 * Reads the search settings object of a repository. getInstance finds it with the bare type name
 * as qualification, which gives the first matching object, and wraps it. A repository without one
 * yields null, so callers must check the result. Most getters read one optional attribute each.
 * The public security groups are read again from the repeating attribute on every call.
 */
package com.emc.d2.api.config.search;

import java.util.List;

import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.d2.api.config.D2Config;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The search settings of a repository (its d2_query_config object): "search_engine_type",
 * "full_text_enabled", "ft_in_all_searches", "facets_enabled", "quick_search_all",
 * "object_type_dictionary", "object_type_dictionary_alias", "public_security_groups", "async_search_max".
 */
public class D2QueryConfig extends D2Config implements ID2QueryConfig {

	public static final String TYPE_NAME = "d2_query_config";

	public D2QueryConfig() {
	}

	/** @return the search settings of the repository of the session, or null when it has none. */
	public static ID2QueryConfig getInstance(IDfSession session) throws DfException {
		IDfId id = session.getIdByQualification(TYPE_NAME);
		if (id == null || id.isNull()) {
			return null;
		}
		IDfPersistentObject object = session.getObject(id);
		return asConfig(ID2QueryConfig.class, D2QueryConfig.class, object);
	}

	public int getSearchEngineType() throws DfException {
		return getOptionalInt("search_engine_type");
	}

	public boolean isFullTextEnabled() throws DfException {
		return getOptionalBoolean("full_text_enabled");
	}

	public boolean isFtEnabledInAllSearches() throws DfException {
		return getOptionalBoolean("ft_in_all_searches");
	}

	public boolean isFacetsEnabled() throws DfException {
		return getOptionalBoolean("facets_enabled");
	}

	public boolean isQuickSearchAll() throws DfException {
		return getOptionalBoolean("quick_search_all");
	}

	public String getObjectTypeDictionary() throws DfException {
		return getOptionalString("object_type_dictionary");
	}

	public String getObjectTypeDictionaryAliasLocale() throws DfException {
		return getOptionalString("object_type_dictionary_alias");
	}

	/**
	 * A user may save public searches when in any listed group. An empty list allows every user,
	 * while a non-empty list in which no group contains the user refuses.
	 */
	public boolean canSavePublicSearch() throws DfException {
		List<String> groups = getRepeatingStrings("public_security_groups");
		for (String group : groups) {
			if (DfUserUtil.isUserInGroup(getSession(), group)) {
				return true;
			}
		}
		return groups.isEmpty();
	}

	public int getAsyncSearchMax() throws DfException {
		return getOptionalInt("async_search_max");
	}

	public int getPublicSecurityGroupCount() throws DfException {
		return getRepeatingStrings("public_security_groups").size();
	}

	/**
	 * Each call reads the whole repeating attribute again. An index outside 0 to
	 * getPublicSecurityGroupCount() - 1 throws from List.get.
	 */
	public String getPublicSecurityGroupName(int index) throws DfException {
		return getRepeatingStrings("public_security_groups").get(index);
	}
}
