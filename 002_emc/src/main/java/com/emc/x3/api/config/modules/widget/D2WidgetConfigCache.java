/*
 * Holds, for each repository name, a map from widget name to a read-once widget copy, shared by
 * all threads through concurrent maps. refreshCache builds a complete new map for a repository and
 * puts it in with one call, so readers see either the old map or the new one, never one half
 * filled. get and put are package-level and serve X3WidgetConfig, which reads a widget and adds it
 * when get misses.
 */
package com.emc.x3.api.config.modules.widget;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Copies of the widget configurations of each repository, by widget name.
 */
public final class D2WidgetConfigCache {

	private static final String DQL_ALL_WIDGETS = "select r_object_id from " + X3WidgetConfig.TYPE_NAME;

	private static final Map<String, Map<String, X3WidgetConfigHelper>> s_cache = new ConcurrentHashMap<String, Map<String, X3WidgetConfigHelper>>();

	private D2WidgetConfigCache() {
	}

	/**
	 * Reads again every widget configuration of the session's repository; the copies read before
	 * are dropped.
	 */
	public static void refreshCache(IDfSession session) throws DfException {
		// Rows go into a fresh map rather than the live one, so other readers keep working on the
		// old copies until the swap below.
		Map<String, X3WidgetConfigHelper> widgets = new ConcurrentHashMap<String, X3WidgetConfigHelper>();
		IDfQuery query = new DfQuery();
		query.setDQL(DQL_ALL_WIDGETS);
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try {
			while (col.next()) {
				X3WidgetConfigHelper helper = X3WidgetConfig.newHelper(session.getObject(new DfId(col.getString("r_object_id"))));
				// When two objects share a name, the one read last wins.
				widgets.put(helper.getObjectName(), helper);
			}
		} finally {
			// The collection is closed even when a read fails; in that case the exception leaves
			// the earlier map in place.
			col.close();
		}
		s_cache.put(session.getDocbaseName(), widgets);
	}

	static X3WidgetConfigHelper get(IDfSession session, String name) throws DfException {
		Map<String, X3WidgetConfigHelper> widgets = s_cache.get(session.getDocbaseName());
		// An unknown repository gives null, the same answer as an unknown widget.
		return widgets == null ? null : widgets.get(name);
	}

	static void put(IDfSession session, X3WidgetConfigHelper helper) throws DfException {
		// The repository's map is created on first use. A later refreshCache replaces it, together
		// with the widgets added here.
		s_cache.computeIfAbsent(session.getDocbaseName(), k -> new ConcurrentHashMap<String, X3WidgetConfigHelper>())
				.put(helper.getObjectName(), helper);
	}
}
