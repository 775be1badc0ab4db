package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Lists repository groups for the group administration node, or the users and subgroups of one
 * group when a group id is given.
 */
public final class NodeAdminGroupsContent extends AbstractContent {

	public List<Item> getContent(D2fsContext ctx, String strFolderId, String viewMode, String checkChildren)
			throws DfException, D2fsException {

		ID2cPreferences prefs = ctx.getPreferences();
		Set<String> listSelectedId = new TreeSet<String>();

		// formatting : get attributes to extract, depending on the preferences
		List<String> listColNames = prefs.getColNames(getContextColPref(ctx, "node_admin_groups"));

		String strDQL = getDQL(ctx, strFolderId, viewMode, false);
		ContentBuilder builder = new ContentBuilder();
		List<Item> listDcts = builder.getListItem(ctx, strDQL, listColNames, listSelectedId, prefs.isShowVersion(),
				viewMode, checkChildren);

		return listDcts;
	}

	/**
	 * Returns at most the configured admin widget maximum number of items. The count is set to -1
	 * when more items match than that maximum.
	 */
	public DocItems getFilteredContent(D2fsContext ctx, String strFolderId, String viewMode, String checkChildren,
			String filter, String filterPropName, String locateId) throws DfException, D2fsException {

		int maxResultSetSize = D2fsOptions.getInstance().getAdminWidgetMaxResultSetSize();
		int fetchSize = 0;
		// A maximum of zero or less turns the limit off: fetchSize stays 0 and no row cap is added
		// to the query.
		if (maxResultSetSize > 0) {
			// fetch one more item than the threshold so we can later tell if the threshold
			// is contained in the actual total number of items matching the filter or
			// if the number of items is actually larger
			fetchSize = maxResultSetSize + 1;
		}

		ID2cPreferences prefs = ctx.getPreferences();
		Set<String> listSelectedId = new TreeSet<String>();

		// formatting : get attributes to extract, depending on the preferences
		List<String> listColNames = prefs.getColNames(getContextColPref(ctx, "node_admin_groups"));

		String dql = "";
		if (strFolderId == null || strFolderId.isEmpty()) {
			dql = getGroupsDQL(ctx, filter, false, fetchSize);
		} else {
			dql = getGroupMembersDQL(ctx, strFolderId, filter, false, fetchSize);
		}

		ContentBuilder builder = new ContentBuilder();
		List<Item> listDcts = builder.getListItem(ctx, dql, listColNames, listSelectedId, prefs.isShowVersion(),
				viewMode, checkChildren);

		int total = listDcts.size();
		int count = total;
		DocItems docs = new DocItems();

		// Example: with a maximum of 100, fetching 101 rows shows that more exist, so 100 are kept
		// and the count is reported as unknown.
		if (fetchSize > 0 && total > maxResultSetSize) {
			count = -1; // meaning that the total number of items matching the filter is not known
			listDcts.remove(total - 1); // remove last dummy item

			// The item to locate may have been cut off by the limit. If so, it is fetched on its
			// own and takes the place of the last kept row.
			if (locateId != null && !locateId.isEmpty()) {
				boolean found = false;
				// know if the locateId element is already included in the results
				for (Item item : listDcts) {
					if (locateId.equals(item.getId())) {
						found = true;
						break;
					}
				}
				if (!found) {
					String kwd = "where";
					// For the groups list, an id match is added after the first "where" and the
					// rest of the query is kept. For group members, everything after the first
					// "where" is dropped, including the filter, ordering and row cap, and replaced
					// by an id match. Any query builder change must keep its first "where" where
					// this lookup expects it.
					int idx = dql.toLowerCase().indexOf(kwd);
					if (idx == -1) {
						// should never happen
					} else {
						String rest = (strFolderId == null || strFolderId.isEmpty())
								? " and" + dql.substring(idx + kwd.length()) : "";
						dql = dql.substring(0, idx + kwd.length()) + " r_object_id='"
								+ StringUtil.escapeQuote(locateId) + "'" + rest;
						List<Item> listDcts2 = builder.getListItem(ctx, dql, listColNames, listSelectedId,
								prefs.isShowVersion(), viewMode, checkChildren);
						// The swap happens only when exactly one row comes back, so the list stays
						// at the maximum size.
						if (listDcts2.size() == 1) {
							// After the dummy row is removed, the list holds total - 1 items, so
							// index total - 2 is the last kept row.
							listDcts.remove(total - 2);
							listDcts.add(listDcts2.get(0));
						}
					}
				}
			}
		}

		// Sorting happens after the swap, so the located item takes its place in the sorted order
		// instead of staying at the end.
		DoclistComparator.sortDoclist(prefs, getContextColPref(ctx, "node_admin_groups"), listDcts);

		docs.setCount(count);
		docs.getItems().addAll(listDcts);

		return docs;
	}

	@Override
	public String getDQL(D2fsContext ctx, String strFolderId, String viewMode, boolean bForBrowsing)
			throws DfException, D2fsException {

		String dql = "";
		// A null, empty or all-zero id means the root node, which lists groups instead of one
		// group's members.
		if (strFolderId == null || strFolderId.isEmpty() || strFolderId.equalsIgnoreCase("0000000000000000")) {
			dql = getGroupsDQL(ctx, "", bForBrowsing, 0);
		} else {
			dql = getGroupMembersDQL(ctx, strFolderId, "", bForBrowsing, 0);
		}
		return dql;
	}

	// Returns the dql query listing the groups the current user may see
	private String getGroupsDQL(D2fsContext ctx, String filter, boolean forBrowsing, int maxResultSetSize)
			throws DfException, D2fsException {

		StringBuilder dql = new StringBuilder(512);

		dql.append("select r_object_id, upper(group_name), group_name as object_name, '"); //$NON-NLS-1$
		dql.append("dm_group");
		dql.append("' as r_object_type, description, group_admin from "); //$NON-NLS-1$
		dql.append("dm_group");
		// Groups with the dm_, d2_ and grp_wf_ prefixes are left out. The underscore is escaped so
		// it matches literally instead of as a one-character wildcard.
		dql.append(
				" where not group_name like 'dm\\_%' escape '\\' and not group_name like 'd2\\_%' escape '\\' "
						+ " and not group_name like 'grp\\_wf\\_%' escape '\\' ");

		IDfSession session = ctx.getSession();
		boolean bDisplayAllGroups = ctx.getOptions().isDisplayingAllGroups();
		boolean bIsSuperUser = session.getUser(null).isSuperUser();
		LOG.debug("Is 'Display all groups (if the field is not checked, it will only display groups that you can modify)' in D2-Config Checked :: "
				+ bDisplayAllGroups);
		LOG.debug("Is logged in user a SuperUser :: " + bIsSuperUser);

		// Superusers get no admin restriction. Other users see only groups whose admin group they
		// belong to, plus groups without an admin when all groups are to be displayed.
		if (bDisplayAllGroups && !bIsSuperUser) {
			// display groups whose group admin contains the user, or that have no group admin
			dql.append(
					" and (group_admin in (select group_name from dm_group where any i_all_users_names = USER) or group_admin is nullstring)");
		} else if (!bDisplayAllGroups && !bIsSuperUser) {
			// display groups for which user is member of the group admin
			dql.append(" and (group_admin in (select group_name from dm_group where any i_all_users_names = USER))");
		}
		// else // bIsSuperUser, list all groups (whatever the option)

		if (filter != null) {
			// Slashes are doubled first, so the slashes added for _ and % below are not doubled
			// again. For example, "a_b%" becomes "a/_b/%", and a trailing % then makes it a prefix
			// match.
			filter = StringUtil.replaceAll(filter, "/", "//");
			filter = StringUtil.replaceAll(filter, "_", "/_");
			filter = StringUtil.replaceAll(filter, "%", "/%");
			dql.append(" and UPPER(group_name) like '");//$NON-NLS-1$
			dql.append(StringUtil.escapeQuote(filter.toUpperCase()));
			dql.append("%' escape '/'");//$NON-NLS-1$
		}
		// r_object_id breaks ties between equal names, so the order stays the same and the row cap
		// always cuts at the same point.
		dql.append(" order by 2, r_object_id");//$NON-NLS-1$

		// The cap is passed in already increased by one by the caller. SQL Server gets its own
		// result-set hint only when that option is on.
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

	private String getGroupMembersDQL(D2fsContext ctx, String strFolderId, String filter, boolean forBrowsing,
			int maxResultSetSize) throws DfException, D2fsException {

		StringBuilder dql = new StringBuilder(512);

		dql.append(
				"SELECT upper(user_name) as sortkey, r_object_id, user_name  as object_name, description, '' as group_admin, false as is_group ");
		dql.append("FROM ");
		dql.append("dm_user");
		dql.append(" WHERE user_name IN (SELECT users_names FROM dm_group WHERE r_object_id ='");
		dql.append(StringUtil.escapeQuote(strFolderId));
		dql.append("')");
		// filter
		if (filter != null) {
			// The filter is escaped once here, and the escaped value is reused in the group half
			// of the union below, so it must not be escaped a second time.
			filter = StringUtil.replaceAll(filter, "/", "//");
			filter = StringUtil.replaceAll(filter, "_", "/_");
			filter = StringUtil.replaceAll(filter, "%", "/%");
			dql.append(" and UPPER(user_name) like '");//$NON-NLS-1$
			dql.append(StringUtil.escapeQuote(filter.toUpperCase()));
			dql.append("%' escape '/'");//$NON-NLS-1$
		}
		// Direct user members and direct subgroup members are merged, with is_group telling them
		// apart. Both halves must keep the same columns in the same order.
		dql.append(" UNION ");

		dql.append(
				"SELECT upper(group_name) as sortkey, r_object_id, group_name as object_name, description, group_admin, true as is_group ");
		dql.append("FROM ");
		dql.append("dm_group");
		dql.append(" WHERE group_name in (SELECT groups_names FROM dm_group WHERE r_object_id ='");
		dql.append(StringUtil.escapeQuote(strFolderId));
		dql.append("')");

		if (filter != null) {
			LOG.debug("filter after escaping=" + filter);
			dql.append(" and UPPER(group_name) like '");//$NON-NLS-1$
			dql.append(StringUtil.escapeQuote(filter.toUpperCase()));
			dql.append("%' escape '/'");//$NON-NLS-1$
		}
		// Both halves share sortkey as column 1, so users and groups are sorted together by
		// upper-cased name.
		dql.append(" order by 1");//$NON-NLS-1$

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
