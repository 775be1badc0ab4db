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
 * Labels of the attributes ("type.attribute", and the bare attribute name for the first type that
 * labels it) from the repository's data dictionary, cached per repository and language.
 */
public class DfAttributeBundle extends DfBundle
{
	/**
	 * Keyed by "repository/language", so each language of a repository has its own labels.
	 */
	private static final Map<String, DfAttributeBundle> s_cache = new ConcurrentHashMap<String, DfAttributeBundle>();

	private DfAttributeBundle()
	{
	}

	public static IDfBundle getBundle(IDfSession session) throws DfException
	{
		String language = DfSessionUtil.getLocale(session).getLanguage();
		String key = session.getDocbaseName() + "/" + language;
		// The bundle is loaded fully before it is put, so other callers never get a half-filled
		// one.
		DfAttributeBundle bundle = s_cache.get(key);
		if (bundle == null)
		{
			bundle = new DfAttributeBundle();
			C6DqlManager dqlManager = (C6DqlManager) DqlManager.getInstance(C6DqlManager.class);
			// The language goes between quotes in the query, so its quotes are escaped.
			bundle.load(session, dqlManager.getAttributeLabels(StringUtil.escapeQuote(language)), "label_text");
			s_cache.put(key, bundle);
		}
		return bundle;
	}

	/** Drops the labels of the session's repository; the next getBundle reads them again. */
	public static void clearCache(IDfSession session) throws DfException
	{
		String prefix = session.getDocbaseName() + "/";
		// The prefix ends with "/", so clearing repository "docs" leaves "docs2/en" alone.
		s_cache.keySet().removeIf(key -> key.startsWith(prefix));
	}

	@Override
	protected String getKey(IDfCollection col) throws DfException
	{
		String attrName = col.getString("attr_name");
		String key = col.getString("type_name") + "." + attrName;
		// The bare attribute name keeps the label of the first row that gives one. Later types
		// don't replace it. load calls this only for rows with a non-empty label.
		if (getLabel(attrName, null) == null)
			put(attrName, col.getString("label_text"));
		return key;
	}
}
