/*
 * Lists the d2_dictionary objects available to the current application and user. getContent builds
 * the query with getDQL, runs it through ContentBuilder with the versions flag off, and sorts the
 * items by the node_admin_dictionaries column preferences.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.utils.D2fsThreadLocal;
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

/**
 * This class is responsible to list the dictionaries available to the current user
 * 
 */
public final class NodeAdminDictionariesContent extends AbstractContent implements ID2Content {

	@Override
	public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
			throws DfException, D2fsException {

		ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
		Set<String> listSelectedId = new TreeSet<String>();
		List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext,
				"node_admin_dictionaries"));

		String dql = this.getDQL(d2fsContext, contentId, viewMode, false);
		ContentBuilder builder = new ContentBuilder();
		// The versions flag is always false here, so only current versions are listed.
		List<Item> items = builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, false, viewMode,
				checkChildren);
		DoclistComparator.sortDoclist(d2cPreferences,
				getContextColPref(d2fsContext, "node_admin_dictionaries"), items);

		return items;
	}

	/**
	 *
	 * @see com.emc.d2fs.dctm.content.ID2Content#getDQL(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String,
	 *      java.lang.String, boolean)
	 */
	@Override
	public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode, boolean onlyForBrowser)
			throws DfException {
		StringBuilder result = new StringBuilder(512);
		String appClause = "";
		// The application name comes from a thread-local value; when it is null or empty,
		// dictionaries of every application are listed.
		String applicationName = D2fsThreadLocal.getApplicationName();

		if (!StringUtils.isNullOrEmpty(applicationName)) {
			appClause = new StringBuilder("any application_names = '").append(applicationName).append("' and ")
					.toString();
		}

		// The constant 'd2_dictionary' is selected as r_object_type, so every row carries that
		// type.
		result.append("select r_object_id, upper(object_name), object_name, '");
		// Keeps dictionaries that are not DQL-based, that have no security group or a group whose
		// i_all_users_names holds the session user, and that have lock_config false. Results are
		// ordered by upper(object_name), then by r_object_id.
		result.append("d2_dictionary").append("' as r_object_type from ").append("d2_dictionary")
				.append(" where ").append(appClause)
				.append("(is_dql is null or is_dql = false) and "
						+ "(security_group is nullstring or security_group in (select group_name from dm_group where any i_all_users_names = USER)) and lock_config=false order by 2, r_object_id");
		return result.toString();
	}
}
