package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.search.D2QueryFormConfig;
import com.emc.d2.api.config.modules.search.ID2QueryFormConfig;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NodeSavedPublicSearchesContent extends AbstractContent implements ID2Content {

	private static final Logger LOG = LoggerFactory.getLogger(NodeSavedPublicSearchesContent.class);

	@Override
	public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
	throws DfException, D2fsException {

		List<Item> items = new ArrayList<Item>();
		ContentBuilder builder = new ContentBuilder();

		// get preferences for the context
		ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
		Set<String> listSelectedId = new TreeSet<String>();
		List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "default"));
		String dql = getDQL(d2fsContext, contentId, viewMode, false);
		items.addAll(builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, false, viewMode, checkChildren));

		// remove Query form that doesn't respect requirement
		if(!items.isEmpty()) {
			List<String> listAuthorizedConfig = D2QueryFormConfig.getList(d2fsContext.getSession(), null);
			NodeSavedPublicSearchesContent.filterContent(d2fsContext, items, listAuthorizedConfig);
		}

		DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, "default"), items);

		return items;
	}

	@Override
	public Node getBrowserContent(D2fsContext d2fsContext, String contentId, String checkChildren)
	throws DfException, D2fsException {
		// Create the root node associated to the "Saved searches" query
		Node result = new Node();
		ContentBuilder builder = new ContentBuilder();
		MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2Content.class, "Contents");
		result = builder.getTreeNode(
				"node_saved_public_searches", 
				"node_saved_public_searches", 
				null, 
				"node_saved_public_searches", 
				dictionary.getString("node_saved_public_searches"), 
				false, 
				false
		);

		// Get content of "Saved searches" query
		String dql = this.getDQL(d2fsContext, contentId, null, true);
		// A missing all-levels parameter counts as false; when true, subfolders are searched with
		// DESCEND and i_folder_id is selected.
		Boolean includeAllLevels = d2fsContext.getParameterParser().getBooleanParameter(D2fsRestConstants.SAVED_SEARCH_ALL_LEVELS);
		includeAllLevels = includeAllLevels != null ? includeAllLevels : false;
		List<String> listColumnNames = includeAllLevels ? Collections.singletonList("i_folder_id") : null;
		result.getNodes().addAll(builder.getListTreeNode(d2fsContext, listColumnNames, dql, checkChildren));
		// Filtering may remove every node, so the children flag is set after filtering. When the
		// list was empty from the start, the flag is left as the tree builder set it.
		if(!result.getNodes().isEmpty()) {
			// Remove Query form that doesn't respect requirement
			List<String> listAuthorizedConfig = D2QueryFormConfig.getList(d2fsContext.getSession(), null);
			NodeSavedPublicSearchesContent.filterContent(d2fsContext, result.getNodes(), listAuthorizedConfig);

			// The root has children only if it is not empty
			result.setChildren(!result.getNodes().isEmpty());
		}

		return result;
	}

	@Override
	public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode, boolean onlyForBrowser)
	throws DfException, D2fsException {
		ID2cPreferences preferences = d2fsContext.getPreferences();
		StringBuilder result = new StringBuilder(128);
		String defaultFolder = "/Resources/D2";
		List<String> searchTypes = d2fsContext.getParameterParser().getListParameter("SavedSearchFilter");
		// An empty or missing filter list shows all three types; otherwise only the listed types
		// are queried.
		boolean filterTypes = searchTypes != null && searchTypes.size() > 0;

		LOG.debug("Get ID for folder {}.", defaultFolder);
		// These lookups only warm the folder id cache; the ids are not used in the DQL built
		// below.
		IDfId defaultFolderId = getFolderIdFromCache(d2fsContext.getSession(), defaultFolder);
		LOG.debug("folder ID loaded {}.", defaultFolderId);
		IDfId folderPublicSearchId = getFolderIdFromCache(d2fsContext.getSession(), defaultFolder + "/" + "Public searches");
		LOG.info("ID loaded {}.", folderPublicSearchId);

		// The attributes in select are attribut required in hasChildren, browser content
		// d2c_query_category is shown, only if the filter is off or includes d2c_query_category
		Boolean includeAllLevels = d2fsContext.getParameterParser().getBooleanParameter(D2fsRestConstants.SAVED_SEARCH_ALL_LEVELS);
		includeAllLevels = includeAllLevels != null ? includeAllLevels : false;
		// Every branch selects the same columns in the same order, because the branches are joined
		// with union and must line up.
		if(!filterTypes || searchTypes.contains("d2c_query_category")) {
			result.append("select ");
			result.append("r_object_id,");
			result.append("upper(object_name),");
			result.append("object_name,");
			result.append("r_object_type,");
			result.append("a_content_type,");
			result.append("a_application_type,");
			result.append("r_is_virtual_doc,");
			result.append("r_link_cnt,");
			result.append("r_lock_owner,");
			result.append("r_policy_id,");
			result.append("r_assembled_from_id,");
			result.append("r_immutable_flag,");
			result.append("r_frozen_flag,");
			result.append("i_is_reference");
			if(includeAllLevels) {
				result.append(",");
				result.append("i_folder_id");
			}
			result.append(preferences
					.getDQLColNames(getContextColPref(d2fsContext, "node_saved_searches"), 
							IColTypes.LIST_DEFAULT_ATTRIBUTES));

			result.append(" from ");
			result.append("d2c_query_category");
			result.append(" where ");
			result.append("(");
			result.append("folder('");
			result.append(StringUtil.escapeQuote(defaultFolder + "/" + "Public searches"));
			result.append("'");
			if(includeAllLevels) {
				result.append(", DESCEND");
			}
			result.append("))");
			result.append(" and is_public = true");
			// Each branch ends with " union "; the trailing one is cut off after all branches are
			// added.
			result.append(" union ");
		}

		// d2c_query is shown, only if the filter is off or includes d2c_query
		if(!filterTypes || searchTypes.contains("d2c_query")) {
			result.append("select ");
			result.append("r_object_id,");
			result.append("upper(object_name),");
			result.append("object_name,");
			result.append("r_object_type,");
			result.append("a_content_type,");
			result.append("a_application_type,");
			result.append("r_is_virtual_doc,");
			result.append("r_link_cnt,");
			result.append("r_lock_owner,");
			result.append("r_policy_id,");
			result.append("r_assembled_from_id,");
			result.append("r_immutable_flag,");
			result.append("r_frozen_flag,");
			result.append("i_is_reference");
			if(includeAllLevels) {
				result.append(",");
				result.append("i_folder_id");
			}
			result.append(preferences
					.getDQLColNames(getContextColPref(d2fsContext, "node_saved_searches"), 
							IColTypes.LIST_DEFAULT_ATTRIBUTES));

			result.append(" from ");
			result.append("d2c_query");
			result.append(" where ");
			result.append("(");
			result.append("folder('");
			result.append(StringUtil.escapeQuote(defaultFolder));
			result.append("'");
			if(includeAllLevels) {
				result.append(", DESCEND");
			}
			result.append(") or folder('");
			result.append(StringUtil.escapeQuote(defaultFolder + "/" + "Public searches"));
			result.append("'");
			if(includeAllLevels) {
				result.append(", DESCEND");
			}
			result.append("))");
			// Opensearch and form queries and each user's lastSearch object are left out of the
			// public list.
			result.append(" and not ");
			result.append("r_object_type in (");
			result.append("'d2c_query_opensearch',");
			result.append(" 'd2c_query_form')");
			result.append(" and object_name <> '");
			result.append("lastSearch");
			result.append("'");
			result.append(" union ");
		}

		// d2_queryform_config is shown, only if the filter is off or includes d2_queryform_config
		if(!filterTypes || searchTypes.contains("d2_queryform_config")) {
			result.append("select ");
			result.append("r_object_id,");
			result.append("upper(object_name),");
			result.append("object_name,");
			result.append("r_object_type,");
			result.append("a_content_type,");
			result.append("a_application_type,");
			result.append("r_is_virtual_doc,");
			result.append("r_link_cnt,");
			result.append("r_lock_owner,");
			result.append("r_policy_id,");
			result.append("r_assembled_from_id,");
			result.append("r_immutable_flag,");
			result.append("r_frozen_flag,");
			result.append("i_is_reference");
			if(includeAllLevels) {
				result.append(",");
				result.append("i_folder_id");
			}
			result.append(preferences
					.getDQLColNames(getContextColPref(d2fsContext, "node_saved_searches"), 
							IColTypes.LIST_DEFAULT_ATTRIBUTES));

			result.append(" from ");
			result.append("d2_queryform_config");
			result.append(" where ");
			result.append("(");
			result.append("folder('");
			result.append(StringUtil.escapeQuote(defaultFolder));
			result.append("'");
			if(includeAllLevels) {
				result.append(", DESCEND");
			}
			result.append(") or folder('");
			result.append(StringUtil.escapeQuote(defaultFolder + "/" + "Public searches"));
			result.append("'");
			if(includeAllLevels) {
				result.append(", DESCEND");
			}
			result.append("))");
		}

		// Remove the last union from the end of the string builder if it exists
		if(result.toString().endsWith(" union ")) {
			// If the filter names none of the three types, the query is left empty and only "
			// order by 2, 1" remains.
			result = result.delete(result.lastIndexOf(" union "), result.length());
		}

		// Order the result by uppercase object name, then by object id
		result.append(" order by 2, 1");

		return result.toString();
	}

	/**
	 * Removes from the contents the query form configurations the user is not authorized to see,
	 * and replaces the name of the remaining ones by their localized label
	 * @param d2fsContext (D2fsContext): the current context
	 * @param contents (List): the nodes or items to filter
	 * @param listAuthorizedConfig (List): names of the authorized configurations, no filtering if null
	 * @throws DfException 
	 * @throws D2fsException 
	 */
	public static void filterContent(D2fsContext d2fsContext, List<?> contents, List<String> listAuthorizedConfig) throws DfException, D2fsException {
		// A null authorized list turns filtering off; an empty list removes every query form
		// configuration.
		if(listAuthorizedConfig == null) {
			return;
		}
		for(int i=0; i<contents.size(); i++) {
			Object content = contents.get(i);
			String objectId = null;
			String objectType = null;
			if(content instanceof Node) {
				objectType = ((Node)content).getType();
				objectId = ((Node)content).getId();
			} else if(content instanceof Item) {
				objectType = ((Item)content).getType();
				objectId = ((Item)content).getId();
			}

			// Check authorization
			if("d2_queryform_config".equals(objectType)) {
				// Only query form configurations are checked; other entries pass through
				// unchanged.
				ID2QueryFormConfig queryFormConfig = (ID2QueryFormConfig)d2fsContext.getObject(objectId);

				if(!listAuthorizedConfig.contains(queryFormConfig.getObjectName())) {
					contents.remove(content);
					content = null;
					// The index steps back after a removal so the element that moved into this
					// slot is not skipped.
					i--;
				} else {
					// An empty or null localized label keeps the stored object name.
					String label = queryFormConfig.getLabel(d2fsContext.getSessionLocale());
					if(label != null && label.length() != 0) {
						if(content instanceof Node) {
							((Node)content).setLabel(label);
						} else if(content instanceof Item) {
							List<Attribute> attributes = ((Item)content).getAttributes();
							if(!attributes.isEmpty()) {
								for(Attribute attribute : attributes) {
									if(attribute.getName().equals("object_name")) {
										attribute.setValue(label);
									}
								}
							}
						}
					}
				}
			}
		}
	}


	///////////////////////////////////
	// LOCAL CACHE
	///////////////////////////////////

	/**
	 * Folder ids cached by repository name and folder path
	 */
	static Map<String, IDfId> s_FolderIdCache = new HashMap<String, IDfId>();




	/**
	 * Read from the cache the id associated to a folder path, loading it from the repository if not cached yet
	 * @param session (IDfSession) The session to use
	 * @param path (String) A folder path (NOT an ID)
	 * @return The folder ID (DfId.DF_NULLID if the path is empty)
	 * @throws DfException Thrown when reading the folder from the repository returned a Documentum error
	 */
	static IDfId getFolderIdFromCache(IDfSession session, String path)
	throws DfException {
		IDfId result = DfId.DF_NULLID;

		// Check the cache
		if(path == null || path.length() == 0) {
			return result;
		} else {
			String docbaseName = session.getDocbaseName();
			// The repository name is part of the key so equal paths in different repositories do
			// not collide.
			String key = docbaseName + ":" + path;
			if(NodeSavedPublicSearchesContent.s_FolderIdCache.containsKey(key)) {
				return NodeSavedPublicSearchesContent.s_FolderIdCache.get(key);
			} else {
				result = DfSessionUtil.getFolderIdByPath(session, path);
				// Only found folders are cached; a missing folder is looked up again on each call.
				if(result != null && !result.isNull()) {
					NodeSavedPublicSearchesContent.s_FolderIdCache.put(key, result);
				}
			}
		}

		// return the result
		return result;
	}





	/**
	 *Initialize the cache for ID, BEWARE:: current implementation only fill the cache with 2 IDs...
	 *@param session the (IdfSession) used to read the id
	 */
	public static void initCache(IDfSession session) throws DfException {

		String defaultFolder = "/Resources/D2";

		LOG.debug("Get ID for folder {}.", defaultFolder);
		// Loads only the base folder and its public searches subfolder, the two paths the DQL
		// builder looks up.
		IDfId folderId = getFolderIdFromCache(session, defaultFolder);
		LOG.debug("ID loaded {}.", folderId);

		LOG.debug("Get ID for folder {}.", defaultFolder + "/" + "Public searches");
		folderId = getFolderIdFromCache(session, defaultFolder + "/" + "Public searches");
		LOG.debug("ID loaded {}.", folderId);

		LOG.debug("Cache content : {}", s_FolderIdCache);
	}



}
