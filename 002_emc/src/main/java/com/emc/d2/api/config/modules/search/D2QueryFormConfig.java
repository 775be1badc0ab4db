/*
 * Exposes a stored query form configuration through typed getters. getInstanceByName loads the
 * object by name, and each getter then reads one attribute: single values through getString or
 * getBoolean, repeating values as lists, and the full-text fields through getOptionalString. The
 * condition parts (attribute names, operators, logicals, values, open and close brackets) come
 * back as separate lists, each read on its own. getList returns the form names that the session's
 * user may use.
 */
package com.emc.d2.api.config.modules.search;

import java.util.List;
import java.util.Locale;

import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.D2ConfigUtil;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Query form configuration (d2_queryform_config).
 */
public class D2QueryFormConfig extends D2Config implements ID2QueryFormConfig
{
	public static final String TYPE_NAME = "d2_queryform_config";

	/** The configuration of the name. */
	public static ID2QueryFormConfig getInstanceByName(IDfSession session, String configName) throws DfException
	{
		IDfPersistentObject object = D2ConfigUtil.getConfig(session, TYPE_NAME, configName);
		return asConfig(ID2QueryFormConfig.class, D2QueryFormConfig.class, object);
	}

	public String getLabel(Locale locale) throws DfException
	{
		return D2ConfigUtil.getLabel(this, locale);
	}

	public List<String> getColNames() throws DfException
	{
		return D2ConfigUtil.getValues(this, "col_names");
	}

	public String getPropertyPage() throws DfException
	{
		return getString("property_page");
	}

	public String getDefaultValue() throws DfException
	{
		// Returns the name held in default_value_config, not the default values themselves.
		return getString("default_value_config");
	}

	public String getOrderBy() throws DfException
	{
		return getString("order_by");
	}

	public String getOrderByDirection() throws DfException
	{
		return getString("order_by_direction");
	}

	public boolean isDescend() throws DfException
	{
		// The direction is kept both as text in order_by_direction and as the descend flag, and
		// each getter reads only its own attribute.
		return getBoolean("descend");
	}

	public boolean isAllVersions() throws DfException
	{
		return getBoolean("all_versions");
	}

	public boolean isCaseSensitive() throws DfException
	{
		return getBoolean("case_sensitive");
	}

	public boolean isXploreType() throws DfException
	{
		// Reads the form's own xplore_type flag. Whether the repository has a full-text index is
		// checked separately, by D2SearchConfig.isXploreInstalled.
		return getBoolean("xplore_type");
	}

	/** Names of the query forms that the session's user may use. */
	public static List<String> getList(IDfSession session, String applicationName) throws DfException
	{
		// The names come from the per-user lookup for this configuration type, for the user that
		// session.getUser(null) returns.
		return D2ConfigUtil.getConfigNamesForUser(session, TYPE_NAME, session.getUser(null));
	}

	public List<String> getSearchTypeNames() throws DfException
	{
		return getRepeatingStrings("search_type_names");
	}

	public List<String> getConditionAttributeNameList() throws DfException
	{
		return getRepeatingStrings("condition_attr_names");
	}

	public List<String> getConditionOperatorList() throws DfException
	{
		return getRepeatingStrings("condition_operators");
	}

	public List<String> getConditionLogicalList() throws DfException
	{
		return getRepeatingStrings("condition_logicals");
	}

	public List<String> getConditionAttributeValueList() throws DfException
	{
		return getRepeatingStrings("condition_values");
	}

	public List<String> getConditionOpenBracketList() throws DfException
	{
		return getRepeatingStrings("condition_open_brackets");
	}

	public List<String> getConditionCloseBracketList() throws DfException
	{
		return getRepeatingStrings("condition_close_brackets");
	}

	public List<String> getFolderPathList() throws DfException
	{
		return getRepeatingStrings("folder_paths");
	}

	public String getFullTextOperator() throws DfException
	{
		// Unlike the getString getters above, this goes through getOptionalString, and so does
		// getFullTextWords.
		return getOptionalString("fulltext_operator");
	}

	public String getFullTextWords() throws DfException
	{
		return getOptionalString("fulltext_words");
	}

	public List<String> getFacets() throws DfException
	{
		return getRepeatingStrings("facets");
	}
}
