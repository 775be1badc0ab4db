/*
 * Reads the data dictionary labels of the object types for the session's language. It caches one
 * bundle per repository and language until clearCache drops that repository's entries.
 */
package com.emc.common.dctm.bundles;

import com.emc.common.java.utils.StringUtil;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.emc.common.dctm.queries.C6DqlManager;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Labels of the object types from the repository's data dictionary, cached per repository and
 * language.
 */
public class DfTypeBundle extends DfBundle
{
	private static final Map<String, DfTypeBundle> s_cache = new ConcurrentHashMap<String, DfTypeBundle>();

	private DfTypeBundle()
	{
	}

	public static IDfBundle getBundle(IDfSession session) throws DfException
	{
		String language = DfSessionUtil.getLocale(session).getLanguage();
		// For repository docA and language en, the key is docA/en.
		String key = session.getDocbaseName() + "/" + language;
		DfTypeBundle bundle = s_cache.get(key);
		if (bundle == null)
		{
			bundle = new DfTypeBundle();
			C6DqlManager dqlManager = (C6DqlManager) DqlManager.getInstance(C6DqlManager.class);
			// The language is escaped for single quotes before it goes into the query; load skips
			// rows with an empty label_text.
			bundle.load(session, dqlManager.getTypeLabels(StringUtil.escapeQuote(language)), "label_text");
			s_cache.put(key, bundle);
		}
		return bundle;
	}

	/** Drops the labels of the session's repository; the next getBundle reads them again. */
	public static void clearCache(IDfSession session) throws DfException
	{
		String prefix = session.getDocbaseName() + "/";
		// The trailing slash in the prefix keeps clearing docA from also clearing docAB/en.
		s_cache.keySet().removeIf(key -> key.startsWith(prefix));
	}

	@Override
	protected String getKey(IDfCollection col) throws DfException
	{
		return col.getString("type_name");
	}
}
