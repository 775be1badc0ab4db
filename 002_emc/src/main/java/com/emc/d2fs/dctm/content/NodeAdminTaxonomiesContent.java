/*
 * Lists the taxonomies the current user may see in the admin tree. getContent reads the columns
 * chosen in the "node_admin_taxonomies" preferences, runs the query from getDQL through
 * ContentBuilder, then re-sorts the items by the same preference. getDQL limits the query to the
 * thread's application name when one is set, and to taxonomies with no security group or a
 * security group that includes the user.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.utils.D2fsThreadLocal;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.utils.StringUtils;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NodeAdminTaxonomiesContent extends AbstractContent implements ID2Content {

	public List<Item> getContent(D2fsContext ctx, String strFolderId, String viewMode, String checkChildren)
			throws DfException, D2fsException {

		ID2cPreferences prefs = ctx.getPreferences();
		Set<String> listSelectedId = new TreeSet<String>();

		// formatting : get attributes to extract, depending on the preferences
		List<String> listColNames = prefs.getColNames(getContextColPref(ctx, "node_admin_taxonomies"));

		String strDQL = getDQL(ctx, strFolderId, viewMode, false);
		ContentBuilder builder = new ContentBuilder();
		List<Item> listDcts = builder.getListItem(ctx, strDQL, listColNames, listSelectedId, prefs.isShowVersion(),
				viewMode, checkChildren);

		// The query already orders by upper-cased name and then id, but this sort replaces that
		// order with the one from the user's column preference.
		DoclistComparator.sortDoclist(prefs, getContextColPref(ctx, "node_admin_taxonomies"), listDcts);

		return listDcts;
	}

	@Override
	public String getDQL(D2fsContext ctx, String folderId, String viewMode, boolean bForBrowsing)
			throws DfException, D2fsException {
		StringBuilder DQL = new StringBuilder(512);

		// When no application name is set, appClause stays empty and the where clause starts
		// directly with the parenthesised security test.
		String appClause = "";
		String appName = D2fsThreadLocal.getApplicationName();
		if (!StringUtils.isNullOrEmpty(appName)) {
			appClause = "any application_names = '" + StringUtil.escapeQuote(appName) + "' and ";
		}

		// Column 2 is upper(object_name), so "order by 2" sorts by name without regard to case,
		// and r_object_id breaks ties between equal names.
		DQL.append("select r_object_id, upper(object_name), object_name, '");
		DQL.append("d2_taxonomy");
		DQL.append("' as r_object_type from ");
		DQL.append("d2_taxonomy");
		DQL.append(" where ");
		DQL.append(appClause);
		// The application clause is joined with "and" before this parenthesised "or", so it
		// limits both the unsecured taxonomies and those whose security group includes the user.
		DQL.append(
				"(security_group is nullstring or security_group in (select group_name from dm_group where any i_all_users_names = USER)) order by 2, r_object_id");

		return DQL.toString();
	}

}
