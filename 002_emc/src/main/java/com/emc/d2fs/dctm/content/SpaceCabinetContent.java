/*
 * Lists and browses the contents of the repository cabinet named 'Spaces'. getContent looks the
 * cabinet up, takes the selected filter and the show-version flag, builds a query with getDQL,
 * turns the rows into items with ContentBuilder and sorts them. getBrowserContent builds a tree
 * node for the cabinet whose children come from a browse-only query. getDQL reads the two fields
 * that getContent sets, so its output depends on the last getContent call on the same instance.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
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

public class SpaceCabinetContent extends AbstractContent implements ID2Content {

	/**
	 * Filter chosen for the cabinet by the last getContent call, or null; when set, getDQL adds
	 * its type and DQL conditions.
	 */
	private Filter m_selectedFilter;
	/**
	 * Whether queries cover all versions (the (all) suffix and the r_version_label column); it
	 * comes from the filter if one is selected, otherwise from the user preferences.
	 */
	private boolean m_isShowVersion;

	@Override
	public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
			throws DfException, D2fsException {
		List<Item> items = new ArrayList<Item>();
		IDfSession session = d2fsContext.getSession();
		ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
		Set<String> listSelectedId = new TreeSet<String>();

		// The cabinet is looked up by name on each call; if none matches, the method returns the
		// empty list created above.
		IDfSysObject folder = (IDfSysObject) session
				.getObjectByQualification("dm_cabinet where object_name = 'Spaces'");
		if (folder != null) {
			// get filters selected
			m_selectedFilter = D2FilterConfig.findSelectedFilter((IDfFolder) folder, d2cPreferences.getFilterName());
			if (m_selectedFilter != null) {
				m_isShowVersion = m_selectedFilter.isAllVersions();
			} else {
				m_isShowVersion = d2cPreferences.isShowVersion();
			}

			// The column names here and the sort below both use the "default" column preference
			// context, so the shown columns and the sort columns match.
			List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "default"));
			// The cabinet's own id, not contentId, is the folder queried; viewMode is passed on,
			// but this getDQL never reads it.
			String dql = getDQL(d2fsContext, folder.getObjectId().toString(), viewMode, false);
			ContentBuilder builder = new ContentBuilder();
			// m_isShowVersion has to be set before this line, because both getDQL and the item
			// builder read it.
			items = builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, m_isShowVersion, viewMode, checkChildren);

			// sort
			DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, "default"), items);
		}

		return items;
	}

	@Override
	public Node getBrowserContent(D2fsContext d2fsContext, String contentId, String checkChildren)
			throws DfException, D2fsException {
		Node result = null;
		IDfSession session = d2fsContext.getSession();

		IDfSysObject folder = (IDfSysObject) session
				.getObjectByQualification("dm_cabinet where object_name = 'Spaces'");
		if (folder != null) {
			String objectName = folder.getObjectName();
			// When an attribute mapping is configured, the displayed cabinet name is replaced by
			// the mapped object_name value for the cabinet's type.
			IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
			if (mapping != null) {
				objectName = mapping.getMappingValue(session, folder.getTypeName(), DfDocbaseConstants.OBJECT_NAME,
						objectName);
			}

			// This browse-only query reads m_isShowVersion and m_selectedFilter, which this method
			// does not set, so on a fresh instance they are false and null.
			String dql = getDQL(d2fsContext, folder.getObjectId().toString(), null, true);
			ContentBuilder builder = new ContentBuilder();
			result = builder.getTreeNode(folder.getObjectId().toString(), "space_cabinet",
					builder.getLock(folder), "space_cabinet", objectName,
					builder.isImmutable(folder),
					builder.hasChildren(folder, checkChildren, d2fsContext.getPreferences()));
			// The result is null when the cabinet is missing or getTreeNode gives no node;
			// otherwise the query's child nodes are added under the cabinet node.
			if (result != null) {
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
		// The user-level DQL filter is added to the where clause, and to the type subquery below,
		// only when it is not empty.
		String dqlFilter = preferences.getDqlFilter().toString();

		result.append("select ");
		// The getDQLColNames output follows i_is_reference with no separator, so it must bring its
		// own leading commas.
		result.append(
				"r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference");
		// This is a copy of the default attribute list. When versions are shown, r_version_label
		// is added to it and also appended once explicitly after a comma.
		List<String> attrList = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
		if (m_isShowVersion) {
			attrList.add(DfDocbaseConstants.R_VERSION_LABEL);
			result.append(preferences.getDQLColNames(getContextColPref(d2fsContext, "default"), attrList));
			result.append(',');
			result.append(DfDocbaseConstants.R_VERSION_LABEL);
		} else {
			result.append(preferences.getDQLColNames(getContextColPref(d2fsContext, "default"), attrList));
		}

		result.append(" from dm_sysobject");
		if (m_isShowVersion) {
			result.append("(all)");
		}
		// Example with no filters and versions hidden: select
		// r_object_id,...,i_is_reference<columns> from dm_sysobject where (folder(id('X'))) order
		// by 2, r_object_id.
		result.append(" where (folder(id('");
		result.append(contentId);
		result.append("')))");
		if (dqlFilter.length() != 0) {
			result.append(" and ");
			result.append(dqlFilter);
		}
		// Browsing keeps only rows whose id starts with 0c or 0b, virtual documents, rows with
		// r_link_cnt above zero, or the listed query types, and it drops references.
		if (onlyForBrowsing) {
			result.append(" and (substr(r_object_id, 1, 2) in ('0c', '0b') or r_is_virtual_doc != 0 or r_link_cnt > 0");
			result.append(
					" or r_object_type in ('d2c_query', 'd2_queryform_config', 'd2c_query_wizard', 'd2c_query_dql', 'd2c_query_dql_wizard'))");
			result.append(" and i_is_reference = false");
		}
		if (m_selectedFilter != null) {
			String typeName = m_selectedFilter.getTypeName();
			String dql = m_selectedFilter.getDqlFilter();
			// An empty type or dm_sysobject means the filter DQL is checked only on rows whose id
			// does not start with 0c or 0b; those rows pass regardless.
			if (typeName.equals("") || typeName.equals("dm_sysobject")) {
				// filter applies to documents only, folders and cabinets are always kept
				if (dql != null && dql.length() != 0) {
					result.append(
							" and (((");
					result.append(dql);
					result.append(
							") and substr(r_object_id, 1, 2) not in ('0c', '0b')) or substr(r_object_id, 1, 2) in ('0c', '0b'))");
				}
			} else {
				if (dql != null && dql.length() != 0) {
					// restrict to objects of the filter type matching the filter dql, keeping folders and cabinets
					result.append(" and (substr(r_object_id, 1, 2) in ('0c', '0b') or r_object_id in (select r_object_id from ");
					// The subquery repeats the folder scope, the (all) suffix and the user filter,
					// so it picks from the same rows as the outer query.
					result.append(typeName);
					if (m_isShowVersion) {
						result.append("(all)");
					}
					result.append(" where (folder(id('");
					result.append(contentId);
					result.append("')))");
					if (dqlFilter.length() != 0) {
						result.append(" and ");
						result.append(dqlFilter);
					}

					result.append(" and (");
					result.append(dql);
					result.append(")");
					result.append("))");
				} else {
					// With no filter DQL, the type() predicate alone narrows the rows to the
					// filter type.
					result.append(" and type(");
					result.append(typeName);
					result.append(")");
				}
			}
		}
		// Column 2 is upper(object_name), so rows sort by name ignoring case, and r_object_id
		// breaks ties.
		result.append(" order by 2, r_object_id");

		return result.toString();
	}

}
