package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.config.modules.workflow.D2InboxManager;
import com.emc.d2.api.preferences.ColPref;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;

import java.util.List;
import java.util.TreeSet;

/**
 * Node listing the tasks of the user's inbox, narrowed by the "tasks_search_term" parameter when
 * it is given. The inbox is read once per instance, so the rows and the inbox counts (unread
 * tasks, limit exceeded) come from the same read.
 */
public class NodeInboxTasksContent extends AbstractContent implements ID2Content {

	public static final String PARAM_TASKS_SEARCH_TERM = "tasks_search_term";

	private static final String COL_TYPE = "node_inbox_tasks";

	private D2InboxManager m_inboxManager;

	/**
	 * Returns the inbox of the context's user, read on the first call with at most the maximum
	 * result size of tasks.
	 */
	public D2InboxManager getInboxManager(D2fsContext context) throws DfException, D2fsException {
		// The inbox is read on the first call only, so the search term of that first context fixes
		// the rows. A later call with another term still gets the first read.
		if (m_inboxManager == null) {
			String searchTerm = context.getParameterParser().getStringParameter(PARAM_TASKS_SEARCH_TERM, null);
			m_inboxManager = new D2InboxManager(context.getSession(), searchTerm, D2fsOptions.getInstance().getMaxResultSetSize());
		}
		return m_inboxManager;
	}

	@Override
	public List<Item> getContent(D2fsContext context, String contentId, String viewMode, String checkChildren)
			throws DfException, D2fsException {
		ID2cPreferences preferences = context.getPreferences();
		ColPref colPref = getContextColPref(context, COL_TYPE);
		List<String> listColNames = preferences.getColNames(colPref);

		ContentBuilder builder = new ContentBuilder();
		List<Item> items = builder.getListItem(context, getInboxManager(context), listColNames, new TreeSet<String>(), false,
				viewMode, checkChildren);
		// Rows are sorted by the user's column preferences only after they are built from the
		// inbox.
		DoclistComparator.sortDoclist(preferences, colPref, items);
		return items;
	}
}
