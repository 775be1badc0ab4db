package com.emc.d2.api.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The options of each repository, read once.
 */
public final class D2OptionsCache {

	private static final Map<String, D2OptionsHelper> CACHE = new ConcurrentHashMap<String, D2OptionsHelper>();

	private D2OptionsCache() {
	}

	/** @return the options of the repository of the session (read when not yet). */
	public static D2OptionsHelper getCachedValues(IDfSession session) throws DfException {
		String docbase = session.getDocbaseName();
		D2OptionsHelper result = CACHE.get(docbase);
		if (result == null) {
			result = D2OptionsHelper.read(session);
			CACHE.put(docbase, result);
		}
		return result;
	}

	/** Forgets the options read so far. */
	public static void refreshCache() {
		CACHE.clear();
	}
}
