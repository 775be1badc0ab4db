package com.emc.d2.api.methods;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The server methods (dm_method) of each repository, by name, with the command that runs them;
 * read at start and on refresh.
 */
public class D2MethodInfoCache
{
	private static final String DQL = "select object_name, method_verb from dm_method";

	/**
	 * Keyed by repository name. Concurrent so that lookups may run while another repository is
	 * refreshed.
	 */
	private static final Map<String, Map<String, String>> s_cache = new ConcurrentHashMap<String, Map<String, String>>();

	private D2MethodInfoCache()
	{
	}

	/** Reads the methods of the session's repository again. */
	public static void refreshCache(IDfSession session) throws DfException
	{
		// The map is filled apart and swapped in with one put, so readers never see a half-read
		// map.
		Map<String, String> methods = new HashMap<String, String>();
		IDfQuery query = new DfQuery();
		query.setDQL(DQL);
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
				methods.put(col.getString("object_name"), col.getString("method_verb"));
		}
		finally
		{
			col.close();
		}
		s_cache.put(session.getDocbaseName(), methods);
	}
}
