/*
 * Builds the top-level search section with three fixed entries: last search, saved searches and
 * public saved searches. getContent returns them as sorted items, and getBrowserContent returns
 * them as child nodes under a "node_search" root. Both methods first call D2cQuery.migrate when
 * the "migrateD2cQuery" option is true.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.util.ArrayList;
import java.util.List;

public class NodeSearchContent extends AbstractContent implements ID2Content {

	/**
	 * The array order sets the order of the tree children, while getContent re-sorts its items.
	 */
	public static String s_content[] = new String[] { "node_last_search",
			"node_saved_searches", "node_saved_public_searches" };

	@Override
	public List<Item> getContent(D2fsContext context, String id,
			String commandInvoked, String objectType) throws DfException,
			D2fsException {

		ContentBuilder contentBuilder = new ContentBuilder();

		// Boolean.parseBoolean accepts only "true" in any letter case, so a missing option, which
		// defaults to "false", skips the migration.
		if (Boolean.parseBoolean(D2fsOptions.getInstance().getString(
				"migrateD2cQuery", "false"))) {
			// The migration runs with the admin session, for the login name of the current
			// session.
			D2cQuery.migrate(context.getAdminSession(), context.getSession()
					.getLoginUserName());
		}
		String[] strings = s_content;
		List<Item> listItems = new ArrayList<Item>();
		int length = strings.length;

		for (int i = 0; i < length; ++i) {
			String string = strings[i];
			// Each key is used as the item's id, type and icon value.
			listItems.add(contentBuilder.getItem(string, string, null, string,
					false, false, false, false));
		}

		DoclistComparator.sortDoclist(context.getPreferences(),
				getContextColPref(context, "default"), listItems);

		return listItems;
	}

	@Override
	public Node getBrowserContent(D2fsContext context, String id,
			String objectType) throws DfException, D2fsException {

		Node root = new Node();
		ContentBuilder builder = new ContentBuilder();
		MultiResourceBundle dictionary = context.getDictionaryBundle(
				ID2Content.class, "Contents");

		if (Boolean.parseBoolean(D2fsOptions.getInstance().getString(
				"migrateD2cQuery", "false"))) {
			D2cQuery.migrate(context.getAdminSession(), context.getSession()
					.getLoginUserName());
		}
		// The root label and each child label come from the "Contents" dictionary, looked up under
		// the same key that serves as the node id.
		root = builder.getTreeNode("node_search", "node_search", null, "node_search",
				dictionary.getString("node_search"), false, false);

		List<Node> listNode = root.getNodes();
		String[] strings = s_content;
		int length = strings.length;

		for (int i = 0; i < length; ++i) {
			String string = strings[i];
			listNode.add(builder.getTreeNode(string, string, null, string,
					dictionary.getString(string), false, true));
		}

		// With the three fixed entries, this always sets the flag to true.
		root.setChildren(!listNode.isEmpty());

		return root;
	}
}
