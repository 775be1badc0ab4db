package com.emc.d2.api.config.modules.search;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The search mappings of each search configuration of each repository, kept until refreshed.
 */
public class D2SearchMappingCache
{
	/**
	 * Keyed by repository name and configuration name joined by "/", e.g. "docbase1/search_a";
	 * refreshCache depends on that form to drop a whole repository by its "docbase1/" prefix.
	 */
	private static final Map<String, D2SearchMapping> s_cache = new ConcurrentHashMap<String, D2SearchMapping>();

	private D2SearchMappingCache()
	{
	}

	public static D2SearchMapping getSearchMapping(IDfSession session, String docbaseName, String configName) throws DfException
	{
		String key = docbaseName + "/" + configName;
		D2SearchMapping mapping = s_cache.get(key);
		if (mapping == null)
		{
			// Built only on a miss; the mapping then stays until refreshCache removes its key.
			mapping = new D2SearchMapping(D2SearchConfig.getInstanceByName(session, configName));
			s_cache.put(key, mapping);
		}
		return mapping;
	}

	/** Forgets the mapping of the configuration (of every configuration when null) of the session's repository. */
	public static void refreshCache(IDfSession session, String configName) throws DfException
	{
		String docbaseName = session.getDocbaseName();
		if (configName == null)
			s_cache.keySet().removeIf(key -> key.startsWith(docbaseName + "/"));
		else
			s_cache.remove(docbaseName + "/" + configName);
	}
}
