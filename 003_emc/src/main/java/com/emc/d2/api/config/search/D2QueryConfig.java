package com.emc.d2.api.config.search;

import com.emc.d2.api.config.D2Config;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The search settings of a repository (its d2_query_config object): "search_engine_type",
 * "full_text_enabled", "ft_in_all_searches", "facets_enabled", "quick_search_all",
 * "object_type_dictionary", "object_type_dictionary_alias", "public_security_groups".
 */
public class D2QueryConfig extends D2Config {

	public static final String TYPE_NAME = "d2_query_config";

	protected D2QueryConfig(IDfPersistentObject object) {
		super(object);
	}

	/** @return the search settings of the repository of the session, or null when it has none. */
	public static ID2QueryConfig getInstance(IDfSession session) throws DfException {
		IDfId id = session.getIdByQualification(TYPE_NAME);
		if (id == null || id.isNull()) {
			return null;
		}
		IDfPersistentObject object = session.getObject(id);
		return asInterface(ID2QueryConfig.class, object, new D2QueryConfig(object));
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

	public int getPublicSecurityGroupCount() throws DfException {
		return getRepeatingStrings("public_security_groups").size();
	}

	public String getPublicSecurityGroupName(int index) throws DfException {
		return getRepeatingStrings("public_security_groups").get(index);
	}
}
