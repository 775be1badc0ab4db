package com.emc.d2.api.config.modules.filter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.D2ConfigUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Filters of the folder contents (d2_filter_config objects): each holds type_name, dql_filter,
 * all_versions and its labels. The filters of a folder are those that apply to it.
 */
public class D2FilterConfig
{
	/**
	 * The d2_filter_config type name, used to find and load the filter configurations.
	 */
	public static final String TYPE_NAME = "d2_filter_config";

	private D2FilterConfig()
	{
	}

	/** Names of the filters that apply to the folder. */
	public static List<String> findValidFilterNames(IDfFolder folder) throws DfException
	{
		return D2ModuleConfig.findValidConfigNames(folder, TYPE_NAME);
	}

	/** The filter of the name among those of the folder, else the first of them; null when none applies. */
	public static Filter findSelectedFilter(IDfFolder folder, String filterName) throws DfException
	{
		return findSelectedFilter(folder.getSession(), findValidFilterNames(folder), filterName);
	}

	/** The filter of the name among those given, else the first of them; null when none is given. */
	public static Filter findSelectedFilter(IDfSession session, List<String> filterNames, String filterName) throws DfException
	{
		// Null and empty lists both give null, so get(0) below never sees an empty list.
		if (filterNames == null || filterNames.isEmpty())
			return null;
		// An unknown or null name falls back to the first valid filter, so the order of the list
		// decides the default.
		String name = filterNames.contains(filterName) ? filterName : filterNames.get(0);
		try
		{
			IDfPersistentObject config = D2ConfigUtil.getConfig(session, TYPE_NAME, name);
			return new Filter(name, config.getString("type_name"), config.getString("dql_filter"), config.getBoolean("all_versions"));
		}
		catch (C6ObjectNotFoundByNameException e)
		{
			// A name listed as valid but with no configuration object also gives null, the same as
			// having no filter.
			return null;
		}
	}

	/** Label of each filter in the session's language, by filter name. */
	public static Map<String, String> getFilterLabels(IDfSession session) throws DfException
	{
		// Labels are picked by language alone, so for example "fr" serves every French locale.
		String language = DfSessionUtil.getLocale(session).getLanguage();
		// LinkedHashMap keeps the order of getConfigNames.
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (String name : D2ConfigUtil.getConfigNames(session, TYPE_NAME))
			result.put(name, D2ConfigUtil.getLabel(D2ConfigUtil.getConfig(session, TYPE_NAME, name), language));
		return result;
	}
}
