/*
 * Keeps, for each repository name, a map from creation profile name to object id; refreshCache
 * rebuilds that map and replaces the old one whole.
 */
package com.emc.d2.api.config.create;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The creation profiles of each repository (name and id), read at start and on refresh.
 */
public class D2CreateConfigCache
{
	private static final String DQL = "select object_name, r_object_id from d2_create_config";

	private static final Map<String, Map<String, IDfId>> s_cache = new ConcurrentHashMap<String, Map<String, IDfId>>();

	private D2CreateConfigCache()
	{
	}

	/** Reads the configurations of the session's repository again. */
	public static void refreshCache(IDfSession session) throws DfException
	{
		// The new map is filled first and put into s_cache only once complete, so the entry is
		// never half built.
		Map<String, IDfId> configs = new HashMap<String, IDfId>();
		IDfQuery query = new DfQuery();
		query.setDQL(DQL);
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try
		{
			// When two profiles share an object_name, only the id of the last row read is kept.
			while (col.next())
				configs.put(col.getString("object_name"), col.getId("r_object_id"));
		}
		finally
		{
			// Closed in finally so the collection is released even if a row fails.
			col.close();
		}
		s_cache.put(session.getDocbaseName(), configs);
	}
}
