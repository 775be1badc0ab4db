/*
 * Lists the current user's saved queries kept in a "Recent searches" folder under either the
 * user's default folder or the user's resource folder. getDQL builds the single query that both
 * readers share. getContent turns its rows into flat items and re-sorts them by the default column
 * preferences. getBrowserContent hangs the same rows as child nodes under a localized
 * node_saved_searches root.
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

public class NodeRecentSearchesContent extends AbstractContent implements ID2Content {

	@Override
	public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
	throws DfException, D2fsException {
		List<Item> items = new ArrayList<Item>();
		ContentBuilder builder = new ContentBuilder();

		// get preferences for the context
		ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
		// Left empty, so no row is marked as selected.
		Set<String> listSelectedId = new TreeSet<String>();
		List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "default"));
		String dql = getDQL(d2fsContext, contentId, viewMode, false);
		items.addAll(builder.getListItem(d2fsContext, dql, listColNames,
				listSelectedId, false, viewMode, checkChildren));

		// The DQL already orders rows newest first; this re-sort replaces that order with the one
		// set in the user's column preferences.
		DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, "default"), items);
		return items;
	}

	@Override
	public Node getBrowserContent(D2fsContext d2fsContext, String contentId, String checkChildren)
	throws DfException, D2fsException {
		// Create the root node associated to the "Saved searches" query
		Node root = new Node();
		ContentBuilder builder = new ContentBuilder();
		MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2Content.class, "Contents");
		// Replaces the Node created above with the builder's root, whose id, type and dictionary
		// key are all node_saved_searches.
		root = builder.getTreeNode(
				"node_saved_searches", 
				"node_saved_searches", 
				null, 
				"node_saved_searches", 
				dictionary.getString("node_saved_searches"), 
				false, 
				false
		);

		String dql = this.getDQL(d2fsContext, contentId, null, true);
		List<Node> children = root.getNodes();
		if(root != null) {
			// A missing SAVED_SEARCH_ALL_LEVELS parameter counts as false; when it is true,
			// i_folder_id is requested as an extra column for each child node.
			Boolean includeAllLevels = d2fsContext.getParameterParser().getBooleanParameter(D2fsRestConstants.SAVED_SEARCH_ALL_LEVELS);
			includeAllLevels = includeAllLevels != null ? includeAllLevels : false;
			List<String> listColumnNames = includeAllLevels ? Collections.singletonList("i_folder_id") : null;
			children.addAll(builder.getListTreeNode(d2fsContext, listColumnNames, dql, checkChildren));
			// Flags the root as expandable only when the query returned at least one child.
			root.setChildren(!children.isEmpty());
		}
		return root;
	}


	/**
	 * contentId, viewMode and onlyForBrowser do not affect the query, so every call builds the
	 * same select for the session user.
	 */
	@Override
	public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode, boolean onlyForBrowser)
	throws DfException, D2fsException {
		StringBuilder result = new StringBuilder(128);
		ID2cPreferences preferences = d2fsContext.getPreferences();

		IDfSession session = d2fsContext.getSession();
		String defaultFolder = session.getUser(null).getDefaultFolder();
		String defaultResourceFolder = DfUserUtil.getUserResourceFolderPath(session, session.getUser(null).getUserName(), false);

		// The attributes in select are attribut required in hasChildren, browser content
		result.append("select ");
		// The numbered columns sit at fixed positions. Inserting or reordering one shifts every
		// index after it and changes what the order by clause refers to.
		result.append("r_object_id,"/*0*/);
		result.append("r_modify_date,"/*1*/);
		result.append("upper(object_name),"/*2*/);
		result.append("object_name,"/*3*/);
		result.append("r_object_type,"/*4*/);
		result.append("a_content_type,"/*5*/);
		result.append("a_application_type,"/*6*/);
		result.append("r_is_virtual_doc,"/*7*/);
		result.append("r_link_cnt,"/*8*/);
		result.append("r_lock_owner,"/*9*/);
		result.append("r_policy_id,"/*10*/);
		result.append("r_assembled_from_id,"/*11*/);
		result.append("r_immutable_flag,"/*12*/);
		result.append("r_frozen_flag,"/*13*/);
		result.append("i_is_reference"/*14*/);
		// Preference columns are appended right after i_is_reference with no separator added here,
		// so the returned fragment has to bring its own leading comma.
		result.append(preferences.getDQLColNames(getContextColPref(d2fsContext, "node_saved_searches"),
				IColTypes.LIST_DEFAULT_ATTRIBUTES));
		// USER is the DQL keyword for the session's user, so only that user's own queries match.
		result.append(" from d2c_query where owner_name = USER and (folder('");
		result.append(StringUtil.escapeQuote(defaultFolder + "/" + "Recent searches"));
		result.append("'");
		result.append(") or folder('");
		result.append(StringUtil.escapeQuote(defaultResourceFolder + "/" + "Recent searches"));
		result.append("'");
		result.append("))");
		// DQL positions are 1-based: column 1 is r_object_id and column 2 is r_modify_date, so
		// rows come back most recently modified first.
		result.append(" order by 2 desc");
		return result.toString();
	}
}
