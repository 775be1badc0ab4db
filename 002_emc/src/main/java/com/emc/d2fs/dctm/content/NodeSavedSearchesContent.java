/*
 * Lists the current user's private saved searches, either as a sorted flat item list or as tree
 * nodes under a "node_saved_searches" root. Both paths get their query from getDQL. It unions
 * search categories (d2c_query_category) kept in the user's "Private searches" folders with saved
 * searches (d2c_query) kept in the home folder and in both "Private searches" folders. When the
 * all-levels request parameter is true, every folder predicate also matches subfolders and
 * i_folder_id is added to the selected columns. getBrowserContent reads the same parameter so that
 * it asks the tree builder for that column.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NodeSavedSearchesContent extends AbstractContent implements
		ID2Content {

	@Override
	public List<Item> getContent(D2fsContext context, String id,
			String commandInvoked, String objectType) throws DfException,
			D2fsException {

		List<Item> items = new ArrayList<Item>();
		ContentBuilder builder = new ContentBuilder();

		ID2cPreferences d2cPreferences = context.getPreferences();

		Set<String> listSelectedId = new TreeSet<String>();

		// The item columns come from the "default" column preference, while getDQL appends the
		// columns of the "node_saved_searches" preference to its select lists.
		List<String> listColNames = d2cPreferences
				.getColNames(getContextColPref(context, "default"));

		// getDQL reads neither commandInvoked nor tree, so the list and the tree run the same
		// query.
		String dql = getDQL(context, id, commandInvoked, false);

		// -------------------- List items --------------------------------------------------------
		items.addAll(builder.getListItem(context, dql, listColNames,
				listSelectedId, false, commandInvoked, objectType));
		// Sort Result
		DoclistComparator.sortDoclist(d2cPreferences,
				getContextColPref(context, "default"), items);
		// ---------------------------------------------------------------------------------------

		return items;
	}

	@Override
	public Node getBrowserContent(D2fsContext context, String id,
			String objectType) throws DfException, D2fsException {

		Node root = new Node();

		ContentBuilder builder = new ContentBuilder();
		MultiResourceBundle dictionary = context.getDictionaryBundle(
				ID2Content.class, "Contents");

		// The root uses the same key as its id, type and icon, and its label is looked up under
		// that key in the "Contents" dictionary bundle.
		root = builder.getTreeNode("node_saved_searches",
				"node_saved_searches", null, "node_saved_searches",
				dictionary.getString("node_saved_searches"), false, false);

		String dql = getDQL(context, id, null, true);

		List<Node> listNode = root.getNodes();
		if (root != null) {

			Boolean allLevels = context.getParameterParser()
					.getBooleanParameter(
							D2fsRestConstants.SAVED_SEARCH_ALL_LEVELS);
			// A missing parameter counts as false.
			allLevels = (allLevels != null) ? allLevels.booleanValue() : false;

			// With all levels on, the builder is given just the i_folder_id column, which getDQL
			// selects only in that case; otherwise null is passed.
			List<String> listColumnNames = allLevels ? Collections
					.singletonList("i_folder_id") : null;

			listNode.addAll(builder.getListTreeNode(context, listColumnNames,
					dql, objectType));

			// The root is flagged as having children only when the query produced at least one
			// node.
			root.setChildren(!listNode.isEmpty());
		}

		return root;
	}

	@Override
	public String getDQL(D2fsContext context, String id,
			String commandInvoked, boolean tree) throws DfException,
			D2fsException {

		StringBuilder dql = new StringBuilder(128);

		ID2cPreferences preferences = context.getPreferences();
		IDfSession session = context.getSession();
		// The queries search below two base folders: the user's default folder and the user's
		// resource folder path.
		String userHomeFolder = session.getUser(null).getDefaultFolder();
		String resourceFolder = DfUserUtil.getUserResourceFolderPath(
				session, session.getUser(null).getUserName(), false);

		Boolean allLevels = context.getParameterParser().getBooleanParameter(
				D2fsRestConstants.SAVED_SEARCH_ALL_LEVELS);
		allLevels = (allLevels != null) ? allLevels.booleanValue() : false;

		dql.append("select ");
		// The second column, upper(object_name), is what the final "order by 2, 1" sorts on, so
		// rows are ordered by name without regard to case, then by object id.
		dql.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference");
		if (allLevels) {
			dql.append(",i_folder_id");
		}
		// The same preference columns are appended after both selects, so the two halves of the
		// union keep identical column lists.
		dql.append(preferences.getDQLColNames(
				getContextColPref(context, "node_saved_searches"),
				IColTypes.LIST_DEFAULT_ATTRIBUTES));
		// First half: categories owned by the session user that sit in either "Private searches"
		// folder.
		dql.append(" from d2c_query_category where owner_name = USER and (folder('");
		// The path is quote-escaped because it is placed inside a single-quoted DQL literal.
		dql.append(StringUtil.escapeQuote(userHomeFolder + "/"
				+ "Private searches"));
		dql.append("'");
		if (allLevels) {
			// DESCEND makes folder() also match objects in subfolders of the given path.
			dql.append(", DESCEND");
		}
		dql.append(") or folder('");
		dql.append(StringUtil.escapeQuote(resourceFolder + "/"
				+ "Private searches"));
		dql.append("'");
		if (allLevels) {
			dql.append(", DESCEND");
		}
		dql.append("))");
		dql.append(" union ");
		dql.append("select ");
		dql.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference");
		if (allLevels) {
			dql.append(",i_folder_id");
		}
		dql.append(preferences.getDQLColNames(
				getContextColPref(context, "node_saved_searches"),
				IColTypes.LIST_DEFAULT_ATTRIBUTES));
		// Second half: saved queries owned by the session user in the home folder itself or in
		// either "Private searches" folder.
		dql.append(" from d2c_query where owner_name = USER and (folder('");

		dql.append(StringUtil.escapeQuote(userHomeFolder));
		dql.append("'");
		if (allLevels) {
			dql.append(", DESCEND");
		}
		dql.append(") or folder('");

		dql.append(StringUtil.escapeQuote(userHomeFolder + "/"
				+ "Private searches"));
		dql.append("'");
		if (allLevels) {
			dql.append(", DESCEND");
		}
		dql.append(") or folder('");
		dql.append(StringUtil.escapeQuote(resourceFolder + "/"
				+ "Private searches"));
		dql.append("'");
		if (allLevels) {
			dql.append(", DESCEND");
		}
		// The object named lastSearch is left out of this list.
		dql.append(")) and object_name <> 'lastSearch'");

		dql.append(" order by 2, 1");

		return dql.toString();
	}
}
