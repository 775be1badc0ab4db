package com.emc.d2.api.config.documentset;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The configurations that the document set switches give to each user, kept until refreshed.
 */
public class D2DocumentSetSwitchCache
{
	/**
	 * Key is "repository/type/user", e.g. "repo1/d2_create_config/user1" maps to that user's
	 * configuration names.
	 */
	private static final Map<String, List<String>> s_cache = new ConcurrentHashMap<String, List<String>>();

	private D2DocumentSetSwitchCache()
	{
	}

	/** Names of the configurations of the type that the switch gives to the user. */
	public static List<String> getCachedValues(String applicationName, IDfSession session, String userName, ID2DocumentSetSwitch documentSetSwitch,
		String configType) throws DfException
	{
		// refreshCache removes entries by the repository prefix, so the repository must stay first
		// in the key.
		String key = session.getDocbaseName() + "/" + configType + "/" + userName;
		List<String> result = s_cache.get(key);
		// The switch passed in is not part of the key, so a later call for the same key gets the
		// first result until refreshCache.
		if (result == null)
		{
			result = D2DocumentSetSwitch.getConfigNamesForUser(documentSetSwitch, session, userName);
			s_cache.put(key, result);
		}
		return result;
	}

	/** Forgets what the switches gave to the users of the session's repository. */
	public static void refreshCache(IDfSession session) throws DfException
	{
		String prefix = session.getDocbaseName() + "/";
		// Removes only this repository's entries; other repositories keep theirs.
		s_cache.keySet().removeIf(key -> key.startsWith(prefix));
	}
}
