package com.emc.d2.api.config.attributemapping;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Attribute mapping of each repository, read once and kept until refreshed.
 */
public class D2AttributeMappingCache
{
	private static final Map<String, D2AttributeMapping> s_cache = new ConcurrentHashMap<String, D2AttributeMapping>();

	private D2AttributeMappingCache()
	{
	}

	public static D2AttributeMapping getMapping(IDfSession session) throws DfException
	{
		// Keyed by repository name, so all sessions on a repository share one mapping. Concurrent
		// misses may each read it.
		D2AttributeMapping mapping = s_cache.get(session.getDocbaseName());
		return mapping != null ? mapping : refreshCache(session);
	}

	/** Reads the attribute mapping of the session's repository again. */
	public static D2AttributeMapping refreshCache(IDfSession session) throws DfException
	{
		// Built fully before the put, so a reader gets the old mapping or the new one.
		D2AttributeMapping mapping = new D2AttributeMapping(D2AttributeMappingConfig.getInstance(session));
		s_cache.put(session.getDocbaseName(), mapping);
		return mapping;
	}
}
