/*
 * Reads every group with one read query, builds a map from group name to the names in its
 * i_all_users_names, and stores that map in a static map keyed by repository name, replacing the
 * repository's earlier entry.
 */
package com.emc.common.dctm.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The users of each group of each repository (i_all_users_names), read at start and on refresh.
 */
public class D2UserGroupCache
{
	private static final String DQL = "select group_name, i_all_users_names from dm_group";

	/**
	 * The outer key is the repository name; each refresh puts a whole new inner map instead of
	 * changing the old one.
	 */
	private static final Map<String, Map<String, List<String>>> s_cache = new ConcurrentHashMap<String, Map<String, List<String>>>();

	private D2UserGroupCache()
	{
	}

	/** Reads the groups of the session's repository again. */
	public static void refreshCache(IDfSession session) throws DfException
	{
		Map<String, List<String>> groups = new HashMap<String, List<String>>();
		IDfQuery query = new DfQuery();
		query.setDQL(DQL);
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
			{
				List<String> users = new ArrayList<String>();
				int count = col.getValueCount("i_all_users_names");
				for (int i = 0; i < count; i++)
					users.add(col.getRepeatingString("i_all_users_names", i));
				groups.put(col.getString("group_name"), users);
			}
		}
		finally
		{
			// Closing in finally frees the collection even when a read fails; the put below is
			// then skipped, so the repository keeps its earlier map.
			col.close();
		}
		s_cache.put(session.getDocbaseName(), groups);
	}
}
