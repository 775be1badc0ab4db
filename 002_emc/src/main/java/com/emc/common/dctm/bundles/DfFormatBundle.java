/*
 * Loads the description of each format once per repository, keyed by the format name, and keeps it
 * in a static map until refreshCache replaces it.
 */
package com.emc.common.dctm.bundles;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.emc.common.dctm.queries.C6DqlManager;
import com.emc.common.dctm.queries.DqlManager;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Descriptions of the formats (dm_format) by format name, cached per repository.
 */
public class DfFormatBundle extends DfBundle
{
	private static final Map<String, DfFormatBundle> s_cache = new ConcurrentHashMap<String, DfFormatBundle>();

	private DfFormatBundle()
	{
	}

	public static IDfBundle getBundle(IDfSession session) throws DfException
	{
		// The key is the repository name alone, so format descriptions are shared by all
		// languages.
		DfFormatBundle bundle = s_cache.get(session.getDocbaseName());
		if (bundle == null)
			bundle = refreshCache(session);
		return bundle;
	}

	/** Reads the format descriptions of the session's repository again. */
	public static DfFormatBundle refreshCache(IDfSession session) throws DfException
	{
		DfFormatBundle bundle = new DfFormatBundle();
		C6DqlManager dqlManager = (C6DqlManager) DqlManager.getInstance(C6DqlManager.class);
		bundle.load(session, dqlManager.getFormatLabels(), "description");
		// The new bundle replaces the cached one; callers that already hold the old bundle keep
		// reading it.
		s_cache.put(session.getDocbaseName(), bundle);
		return bundle;
	}

	@Override
	protected String getKey(IDfCollection col) throws DfException
	{
		return col.getString("name");
	}
}
