/*
 * Lists and browses the objects stored directly in a dmc_room folder. getContent looks up the
 * filter selected in the preferences and decides whether all versions are shown. It then builds
 * the listing DQL through getDQL and sorts the ContentBuilder items by the column preferences.
 * getBrowserContent builds a tree node for the room and adds child nodes from the browsing form of
 * the same DQL. m_selectedFilter and m_isShowVersion are set only by getContent and read by
 * getDQL, so getBrowserContent and direct getDQL calls use whatever the last getContent call on
 * this instance left, or null and false before any call.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.filter.D2FilterConfig;
import com.emc.d2.api.config.modules.filter.Filter;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class is responsible to list objects in a dmc_room
 * 
 */
public class DmcRoomContent extends AbstractContent implements ID2Content {

	/**
	 * Filter found by getContent; getDQL uses it to add extra where clauses.
	 */
	private Filter m_selectedFilter;
	private boolean m_isShowVersion;


	@Override
	public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
			throws DfException, D2fsException {
		List<Item> items = new ArrayList<Item>();
		IDfSession session = d2fsContext.getSession();
		ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
		Set<String> listSelectedId = new TreeSet<String>();
		// contentId must be a valid object id; the object is cast to a sysobject here and to a
		// folder for the filter lookup.
		IDfSysObject folder = (IDfSysObject) session.getObject(new DfId(contentId));
		if (folder != null) {

			// The filter is chosen by the name stored in the preferences; when none matches, the
			// show-version preference decides.
			m_selectedFilter = D2FilterConfig.findSelectedFilter((IDfFolder) folder, d2cPreferences.getFilterName());
			if (m_selectedFilter != null) {
				m_isShowVersion = m_selectedFilter.isAllVersions();
			} else {
				m_isShowVersion = d2cPreferences.isShowVersion();
			}
			List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "default"));
			// Listing form of the query, without the browse-only restrictions.
			String dql = getDQL(d2fsContext, folder.getObjectId().toString(), viewMode, false);
			ContentBuilder builder = new ContentBuilder();
			items = builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, m_isShowVersion, viewMode,
					checkChildren);

			// Re-sorts by the column preferences even though the query already orders by
			// upper(object_name).
			DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, "default"), items);
		}
		return items;
	}

	@Override
	public Node getBrowserContent(D2fsContext d2fsContext, String contentId, String checkChildren)
			throws DfException, D2fsException {
		Node result = null;
		IDfSession session = d2fsContext.getSession();
		IDfSysObject folder = (IDfSysObject) session.getObject(new DfId(contentId));
		if (folder != null) {
			// create dmc_room
			String objectName = folder.getObjectName();
			// When an attribute mapping exists, the displayed name is the mapped object_name for
			// this object's type.
			IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
			if (mapping != null) {
				objectName = mapping.getMappingValue(session, folder.getTypeName(),
						DfDocbaseConstants.OBJECT_NAME, objectName);
			}
			// Browsing form of the query, limited to objects that can appear in the tree.
			String dql = getDQL(d2fsContext, folder.getObjectId().toString(), null, true);
			ContentBuilder builder = new ContentBuilder();
			result = builder.getTreeNode(folder.getObjectId().toString(), "dmc_room", builder.getLock(folder),
					"dmc_room", objectName, builder.isImmutable(folder),
					builder.hasChildren(folder, checkChildren, d2fsContext.getPreferences()));
			if (result != null) {
				// Children are added only when ContentBuilder returned a node.
				result.getNodes().addAll(builder.getListTreeNode(d2fsContext, dql, checkChildren));
			}
		}
		return result;
	}

	@Override
	public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode, boolean onlyForBrowsing)
			throws DfException, D2fsException {
		StringBuilder result = new StringBuilder(128);
		ID2cPreferences preferences = d2fsContext.getPreferences();
		// The preference DQL filter is appended with ' and ' only when it is non-empty.
		String dqlFilter = preferences.getDqlFilter().toString();
		result.append("select ")
				.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference");

		// Add default value for new attribs in case they are not in prefs.
		List<String> attrList = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
		// With all versions shown, r_version_label is added to the attribute list given to the
		// preferences and is also appended as the last selected column.
		if (m_isShowVersion) {
			attrList.add(DfDocbaseConstants.R_VERSION_LABEL);
			result.append(preferences.getDQLColNames(getContextColPref(d2fsContext, "default"), attrList)).append(',')
					.append(DfDocbaseConstants.R_VERSION_LABEL);
		} else {
			result.append(preferences.getDQLColNames(getContextColPref(d2fsContext, "default"), attrList));
		}

		result.append(" from dm_sysobject");
		if (m_isShowVersion) {
			result.append("(all)");
		}
		// folder(id(...)) limits results to objects linked in the room itself, not in its
		// subfolders.
		result.append(" ").append("where (folder(id('").append(contentId).append("')))");
		if (dqlFilter.length() != 0) {
			result.append(" and ").append(dqlFilter);
		}

		// Browsing keeps only objects whose id starts with '0c' or '0b', virtual documents,
		// objects with links, or the listed query types, and drops references.
		if (onlyForBrowsing) {
			result.append(" and ")
					.append("(substr(r_object_id, 1, 2) in ('0c', '0b') or r_is_virtual_doc != 0 or r_link_cnt > 0");
			result.append(" or r_object_type in ('d2c_query', 'd2_queryform_config', 'd2c_query_wizard', 'd2c_query_dql', 'd2c_query_dql_wizard'))");
			result.append(" and i_is_reference = false");
		}

		// Discussion, home-page and blog objects, and pages with a dynamic layout, are excluded in
		// both forms of the query.
		result.append(" and not type(dmc_discussion) and not type(dmc_kw_space_home_page) and not type(dmc_kw_blog)");
		result.append(" and dmc_kw_page.has_dynamic_layout = false");

		// With type empty or dm_sysobject and a filter DQL, objects with '0c'/'0b' ids pass and
		// all others must match the filter DQL. With another type and a filter DQL, other objects
		// must appear in a subquery of that type in the same room. With another type and no filter
		// DQL, only that type is kept. Type empty or dm_sysobject with no filter DQL adds nothing.
		if (m_selectedFilter != null) {
			String typeName = m_selectedFilter.getTypeName();
			String dql = m_selectedFilter.getDqlFilter();

			if ((typeName.equals("")) || (typeName.equals("dm_sysobject"))) {
				if ((dql != null) && (!dql.isEmpty())) {
					result.append(" and (((").append(dql).append(") and substr(r_object_id, 1, 2) not in ('0c', '0b'))");
					result.append(" or substr(r_object_id, 1, 2) in ('0c', '0b'))");

				}
			} else if ((dql != null) && (dql.length() != 0)) {
				result.append(" and (substr(r_object_id, 1, 2) in ('0c', '0b') or r_object_id in (select r_object_id from ").append(typeName);
				// The subquery follows the outer query's version setting and reapplies the same
				// room and preference filter.
				if (m_isShowVersion) {
					result.append("(all)");
				}
				result.append(" ").append("where (folder(id('").append(contentId).append("')))");
				if (dqlFilter.length() != 0) {
					result.append(" and ").append(dqlFilter);
				}
				result.append(" and (").append(dql).append(")");
				result.append("))");
			} else {
				result.append(" and type(").append(typeName).append(")");
			}
		}
		// Orders by column 2, upper(object_name), with r_object_id breaking ties.
		result.append(" order by 2, r_object_id");
		return result.toString();
	}

}
