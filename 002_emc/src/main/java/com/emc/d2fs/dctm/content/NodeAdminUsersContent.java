/*
 * Lists repository users, excluding groups, for the admin users node, either in full or as a
 * filtered and capped page. getContent and getDQL call getDQLHelper with no filter and no cap.
 * getFilteredContent passes the filter and asks for one row more than the configured maximum. If
 * that extra row comes back, it drops the row, reports the count as -1, and can swap in a
 * requested item by rerunning the query on its id alone. The result goes back in a DocItems with
 * that count.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class NodeAdminUsersContent extends AbstractContent {

	public List<Item> getContent(D2fsContext ctx, String strFolderId, String viewMode, String checkChildren)
			throws DfException, D2fsException {

		ID2cPreferences prefs = ctx.getPreferences();
		Set<String> listSelectedId = new TreeSet<String>();

		// formatting : get attributes to extract, depending on the preferences
		List<String> listColNames = prefs.getColNames(getContextColPref(ctx, "node_admin_users"));

		String strDQL = getDQLHelper(ctx, strFolderId, viewMode, false, null, 0);
		ContentBuilder builder = new ContentBuilder();
		List<Item> listDcts = builder.getListItem(ctx, strDQL, listColNames, listSelectedId, prefs.isShowVersion(),
				viewMode, checkChildren);

		return listDcts;
	}

	public DocItems getFilteredContent(D2fsContext ctx, String strFolderId, String viewMode, String checkChildren,
			String filter, String filterPropName, String locateId) throws DfException, D2fsException {

		// A maximum of zero or less means no cap: fetchSize stays 0, no row limit is added to the
		// query, and count is the exact list size.
		int maxResultSetSize = D2fsOptions.getInstance().getAdminWidgetMaxResultSetSize();
		int fetchSize = 0;
		if (maxResultSetSize > 0) {
			// fetch one more item than the threshold so we can later tell if the threshold
			// is contained in the actual total number of items matching the filter or
			// if the number of items is actually larger
			fetchSize = maxResultSetSize + 1;
		}

		ID2cPreferences prefs = ctx.getPreferences();
		Set<String> listSelectedId = new TreeSet<String>();

		// formatting : get attributes to extract, depending on the preferences
		List<String> listColNames = prefs.getColNames(getContextColPref(ctx, "node_admin_users"));

		String strDQL = getDQLHelper(ctx, strFolderId, viewMode, false, filter, fetchSize);
		ContentBuilder builder = new ContentBuilder();
		List<Item> listDcts = builder.getListItem(ctx, strDQL, listColNames, listSelectedId, prefs.isShowVersion(),
				viewMode, checkChildren);

		int total = listDcts.size();
		int count = total;
		DocItems docs = new DocItems();

		// Example: with a maximum of 50 the query fetches 51 rows. If 51 come back, total 51 > 50,
		// so row 51 is removed and count becomes -1. If 50 or fewer come back, count stays equal
		// to total.
		if (fetchSize > 0 && total > maxResultSetSize) {
			count = -1; // meaning that the total number of items matching the filter is not known
			listDcts.remove(total - 1); // remove last dummy item

			if (locateId != null && !locateId.isEmpty()) {
				boolean found = false;
				// know if the locateId element is already included in the results
				for (Item item : listDcts) {
					if (locateId.equals(item.getId())) {
						found = true;
						break;
					}
				}
				// The rewritten query keeps only the select and from text up to the first "where"
				// and replaces the rest with an id match. This drops the r_is_group test, the
				// filter, the ordering and the row cap, so the item is found even when it falls
				// outside the filter.
				if (!found) {
					String kwd = "where";
					int idx = strDQL.toLowerCase().indexOf(kwd);
					if (idx == -1) {
						// should never happen
					} else {
						strDQL = strDQL.substring(0, idx + kwd.length()) + " r_object_id='"
								+ StringUtil.escapeQuote(locateId) + "'";
						List<Item> listDcts2 = builder.getListItem(ctx, strDQL, listColNames, listSelectedId,
								prefs.isShowVersion(), viewMode, checkChildren);
						// Only an exact single match is used. The last kept item is removed and
						// the located one is appended, so the page keeps its size. Example: with
						// total 51, the list holds 50 items after the trim; index 49 (total - 2)
						// is replaced, and the size stays 50.
						if (listDcts2.size() == 1) {
							listDcts.remove(total - 2);
							listDcts.add(listDcts2.get(0));
						}
					}
				}
			}
		}

		docs.setCount(count);
		docs.getItems().addAll(listDcts);

		return docs;
	}

	@Override
	public String getDQL(D2fsContext ctx, String strFolderId, String viewMode, boolean bForBrowsing)
			throws DfException, D2fsException {

		return getDQLHelper(ctx, strFolderId, viewMode, bForBrowsing, null, 0);
	}

	/**
	 * Builds the user query. The filter becomes a case-insensitive prefix match that uses '/' as
	 * the LIKE escape. '/' is doubled first so that the escapes added before '_' and '%' are not
	 * doubled again. Example: filter "a_b" becomes "A/_B%".
	 */
	protected String getDQLHelper(D2fsContext ctx, String strFolderId, String viewMode, boolean bForBrowsing,
			String filter, int maxResultSetSize) throws DfException, D2fsException {
		StringBuilder dql = new StringBuilder(512);

		dql.append("select r_object_id, upper(user_name), user_name as object_name,'"); //$NON-NLS-1$
		dql.append("dm_user");
		dql.append("' as r_object_type, user_state, user_address, description, "
				+ "client_capability, user_privileges from ");//$NON-NLS-1$
		dql.append("dm_user");
		dql.append(" where r_is_group=false");
		// filter
		if (filter != null) {
			filter = StringUtil.replaceAll(filter, "/", "//");
			filter = StringUtil.replaceAll(filter, "_", "/_");
			filter = StringUtil.replaceAll(filter, "%", "/%");
			dql.append(" and UPPER(user_name) like '");//$NON-NLS-1$
			dql.append(StringUtil.escapeQuote(filter.toUpperCase()));
			dql.append("%' escape '/'");//$NON-NLS-1$
		}

		dql.append(" order by 2, r_object_id");//$NON-NLS-1$

		// maxResultSetSize here is the fetch size passed by the caller. On SQL Server with the
		// performance hint option, the cap uses sql_def_result_set; otherwise it uses return_top.
		if (maxResultSetSize > 0) {
			boolean useSQLServerPerfHint = D2fsOptions.getInstance().useSQLServerPerfHint();
			if (useSQLServerPerfHint && ctx.getSession().getDBMSName().equalsIgnoreCase("sqlserver")) {
				dql.append(" enable (sql_def_result_set ").append(maxResultSetSize).append(", object_based)");
			} else {
				dql.append(" enable (return_top ").append(maxResultSetSize).append(")");
			}
		}

		return dql.toString();

	}

}
