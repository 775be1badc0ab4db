package com.emc.d2.api.config.application;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The applications of each repository (objects of type "d2_application": "object_name",
 * "app_parameter", "included_at_login", "label_locale" and "label_text"), read once.
 */
public final class D2ApplicationCache {

	public static final String TYPE_NAME = "d2_application";

	private static final Map<String, Map<String, D2CachedApplication>> CACHE = new ConcurrentHashMap<String, Map<String, D2CachedApplication>>();

	private D2ApplicationCache() {
	}

	private static Map<String, D2CachedApplication> getApplications(IDfSession session, String docbase) throws DfException {
		String key = docbase != null ? docbase : session.getDocbaseName();
		Map<String, D2CachedApplication> result = CACHE.get(key);
		if (result == null) {
			result = new LinkedHashMap<String, D2CachedApplication>();
			IDfQuery query = new DfQuery();
			query.setDQL("select object_name, app_parameter, included_at_login, label_locale, label_text from " + TYPE_NAME
				+ " order by object_name");
			IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
			try {
				while (col.next()) {
					D2CachedApplication application = new D2CachedApplication(col.getString("object_name"),
						col.getString("app_parameter"), col.getBoolean("included_at_login"));
					for (int i = 0; i < col.getValueCount("label_locale") && i < col.getValueCount("label_text"); i++) {
						application.addLabel(col.getRepeatingString("label_locale", i), col.getRepeatingString("label_text", i));
					}
					result.put(application.getApplicationName(), application);
				}
			} finally {
				col.close();
			}
			CACHE.put(key, result);
		}
		return result;
	}

	/** @return the names of the applications of the repository of the session. */
	public static Set<String> getCachedApplicationNames(IDfSession session) throws DfException {
		return new LinkedHashSet<String>(getApplications(session, null).keySet());
	}

	/** @return the application of that name, or null. */
	public static D2CachedApplication getCachedApplicationByName(IDfSession session, String name) throws DfException {
		return getCachedApplicationByName(session, null, name);
	}

	/** @return the application of that name in a repository (the session's when null), or null. */
	public static D2CachedApplication getCachedApplicationByName(IDfSession session, String docbase, String name) throws DfException {
		return name == null ? null : getApplications(session, docbase).get(name);
	}

	/** @return the name of the application that an URL parameter chooses, or null. */
	public static String getApplicationNameFromAppParameter(IDfSession session, String appParameter) throws DfException {
		return getApplicationNameFromAppParameter(session, null, appParameter);
	}

	/** @return the name of the application that an URL parameter chooses in a repository, or null. */
	public static String getApplicationNameFromAppParameter(IDfSession session, String docbase, String appParameter)
			throws DfException {
		if (appParameter == null) {
			return null;
		}
		for (D2CachedApplication application : getApplications(session, docbase).values()) {
			if (appParameter.equals(application.getAppParameter())) {
				return application.getApplicationName();
			}
		}
		return null;
	}

	/** Forgets the applications read so far. */
	public static void refreshCache() {
		CACHE.clear();
	}
}
