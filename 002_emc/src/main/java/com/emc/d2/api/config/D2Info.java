package com.emc.d2.api.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.emc.d2.api.config.application.D2ApplicationCache;
import com.emc.d2.api.config.application.D2CachedApplication;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfLoginInfo;

/**
 * The options and applications of the repositories loaded at start, by repository name.
 */
public class D2Info
{
	private static Map<String, RepoInfo> s_info;

	private D2Info()
	{
	}

	/** What was read of the repositories, or null before the first read. */
	public static Map<String, RepoInfo> getD2Info()
	{
		return s_info;
	}

	/**
	 * Reads the options and applications of each repository, connecting with its credentials
	 * (username, password, domain); a repository that cannot be read is left out.
	 */
	public static void buildD2Info(Map<String, Map<String, String>> docbases) throws DfException
	{
		// A null map leaves what was read before in place.
		if (docbases == null)
			return;
		// Filled apart and assigned to s_info only at the end, so readers see the previous map or
		// the full new one, never a partial one.
		Map<String, RepoInfo> info = new ConcurrentHashMap<String, RepoInfo>();
		IDfSessionManager sessionManager = DfClient.getLocalClient().newSessionManager();
		for (Map.Entry<String, Map<String, String>> docbase : docbases.entrySet())
		{
			IDfLoginInfo loginInfo = new DfLoginInfo();
			loginInfo.setUser(docbase.getValue().get("username"));
			loginInfo.setPassword(docbase.getValue().get("password"));
			loginInfo.setDomain(docbase.getValue().get("domain"));
			// One session manager serves all repositories, so the previous repository's identity
			// is dropped first; each session then uses only its own credentials.
			sessionManager.clearIdentities();
			sessionManager.setIdentity(docbase.getKey(), loginInfo);
			IDfSession session;
			try
			{
				session = sessionManager.getSession(docbase.getKey());
			}
			catch (DfException e)
			{
				// A repository that refuses the session is missing from the result.
				continue;
			}
			try
			{
				List<D2CachedApplication> applications = new ArrayList<D2CachedApplication>();
				for (String name : D2ApplicationCache.getCachedApplicationNames(session))
					applications.add(D2ApplicationCache.getCachedApplicationByName(session, name));
				info.put(docbase.getKey(), new RepoInfo(D2OptionsCache.getCachedValues(session), applications));
			}
			finally
			{
				// Released also when reading options or applications throws. That exception ends
				// the whole build and leaves s_info as before.
				sessionManager.release(session);
			}
		}
		s_info = info;
	}
}
