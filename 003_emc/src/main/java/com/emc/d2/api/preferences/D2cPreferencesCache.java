package com.emc.d2.api.preferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Keeps the preferences of each user of each repository once read, while the session that read
 * them stays connected.
 */
public final class D2cPreferencesCache
{
	private static final Map<String, ID2cPreferences> CACHE = new ConcurrentHashMap<String, ID2cPreferences>();

	private D2cPreferencesCache()
	{
	}

	private static String getKey(IDfSession session) throws DfException
	{
		// The key is "repository/user", for example "repo1/jdoe", so all the sessions of one user
		// on one repository share one entry.
		return session.getDocbaseName() + '/' + session.getLoginUserName();
	}

	/** The cached preferences of the session's user, or null. */
	public static ID2cPreferences getCachedValue(IDfSession session) throws DfException
	{
		String key = getKey(session);
		ID2cPreferences result = CACHE.get(key);
		// Only a D2cPreferences entry holds a session to test. An entry of another type is
		// returned as it is. A disconnected entry is dropped, so the caller reads the preferences
		// again.
		if (result instanceof D2cPreferences && !((D2cPreferences) result).getSession().isConnected())
		{
			CACHE.remove(key);
			result = null;
		}
		return result;
	}

	public static void setCachedValue(IDfSession session, ID2cPreferences preferences) throws DfException
	{
		CACHE.put(getKey(session), preferences);
	}

	/** Drops the cached preferences of the session's user, so the next read gets them from the repository. */
	public static void clearCachedValue(IDfSession session) throws DfException
	{
		CACHE.remove(getKey(session));
	}
}
