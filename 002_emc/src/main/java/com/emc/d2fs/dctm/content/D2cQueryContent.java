/*
 * Turns a saved search (a d2c_query object) into DQL and lists its rows. getDQL builds the query
 * from the object's searched types, full-text condition, condition, folders and order. getContent
 * runs that DQL through ContentBuilder, and getSearchContent wraps those rows with their count,
 * column preference and a tree node for the query itself. getCollection runs the same DQL through
 * a D2Query instead, with the user's date format. Each public method reads the query object again
 * from the content id, so a content id that is not a d2c_query fails on the cast.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.emc.common.dctm.queries.D2Query;
import com.emc.common.dctm.queries.D2QueryBuilder;
import com.emc.common.dctm.queries.ID2Collection;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.search.ID2cQuery;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.doclist.IconUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.models.preference.ColumnPreference;
import com.emc.d2fs.models.search_results.SearchResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Runs a saved search built by the search forms (a d2c_query: searched types, condition,
 * full-text condition, folders and order) and returns its rows.
 */
public class D2cQueryContent extends AbstractQueryCommonContent implements ID2SearchContent {

	/** Request parameter that turns the facets of a full-text search on or off. */
	public static final String PARAM_PROCESS_FACET = "process_facet";

	/**
	 * These columns head every query getDQL builds, for browsing too. The preferred columns are
	 * appended right after them with no separator added here, so the text getDQLColNames returns
	 * must bring its own leading comma or be empty.
	 */
	private static final String SELECT_DEFAULT = "r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference";

	@Override
	public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
			throws DfException, D2fsException {
		ID2cPreferences preferences = d2fsContext.getPreferences();
		ID2cQuery query = (ID2cQuery) d2fsContext.getObject(contentId);
		List<String> listColNames = getColNames(d2fsContext, query);
		// An empty set, so no row comes back preselected.
		Set<String> listSelectedId = new TreeSet<String>();

		// onlyForBrowsing is false, so the query selects the user's preferred columns as well as
		// the default ones.
		String dql = getDQL(d2fsContext, contentId, viewMode, false);
		ContentBuilder builder = new ContentBuilder();
		List<Item> items = builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, preferences.isShowVersion(),
				viewMode, checkChildren, true);

		// The query's own order by is in the DQL; without one the user's sort applies.
		if (StringUtil.isNullOrEmpty(query.getOrderBy())) {
			// The sort uses the "default" column preference, while getDQL picks its columns from
			// the "search" one.
			DoclistComparator.sortDoclist(preferences, getContextColPref(d2fsContext, "default"), items);
		}
		return items;
	}

	@Override
	public Node getBrowserContent(D2fsContext d2fsContext, String contentId, String checkChildren)
			throws DfException, D2fsException {
		ID2cQuery query = (ID2cQuery) d2fsContext.getObject(contentId);
		ContentBuilder builder = new ContentBuilder();
		// The node stands for the query object itself (type "d2c_query"), with its lock, icon,
		// name and immutability, and is built with the final flag false.
		return builder.getTreeNode(query.getObjectId().toString(), "d2c_query", builder.getLock((IDfPersistentObject) query),
				IconUtils.getIcon((IDfPersistentObject) query, false, null), query.getObjectName(),
				builder.isImmutable((IDfPersistentObject) query), false);
	}

	/**
	 * Builds the query of the saved search: the default and preferred columns from its searched
	 * types (dm_sysobject restricted to those types when there are several), its full-text
	 * condition, its condition, its folders and its order.
	 */
	@Override
	public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode, boolean onlyForBrowsing)
			throws DfException, D2fsException {
		IDfSession session = d2fsContext.getSession();
		ID2cQuery query = (ID2cQuery) session.getObject(new DfId(contentId));
		ID2cPreferences preferences = d2fsContext.getPreferences();

		StringBuilder dql = new StringBuilder("select ").append(SELECT_DEFAULT);
		if (!onlyForBrowsing) {
			List<String> attrList = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
			dql.append(preferences.getDQLColNames(getContextColPref(d2fsContext, "search"), attrList));
		}

		List<String> types = query.getSearchedTypes();
		// One type is queried directly: [dm_document] gives "from dm_document". No types, or
		// several, query dm_sysobject; several also add an r_object_type clause below.
		String fromType = (types != null && types.size() == 1) ? types.get(0) : DfDocbaseConstants.DM_SYSOBJECT;
		dql.append(" from ").append(fromType);
		if (preferences.isShowVersion()) {
			// (all) takes in every version, not just the current one.
			dql.append("(all)");
		}

		String fullText = query.getFullTextCondition();
		if (!StringUtil.isNullOrEmpty(fullText)) {
			// The full-text condition goes between the from type and the where clauses, so it must
			// be text DQL accepts in that place.
			dql.append(' ').append(fullText);
		}

		List<String> where = new ArrayList<String>();
		if (types != null && types.size() > 1) {
			// For example, [a,b] gives r_object_type in ('a','b'), with each name's quotes
			// escaped.
			StringBuilder typeClause = new StringBuilder("r_object_type in (");
			for (int i = 0; i < types.size(); i++) {
				typeClause.append(i == 0 ? "" : ",").append('\'').append(StringUtil.escapeQuote(types.get(i))).append('\'');
			}
			where.add(typeClause.append(')').toString());
		}
		// The parentheses keep an "or" inside the condition from mixing with the other clauses,
		// which are joined by "and".
		if (!StringUtil.isNullOrEmpty(query.getCondition())) {
			where.add("(" + query.getCondition() + ")");
		}
		List<String> paths = query.getPathList();
		if (paths != null && !paths.isEmpty()) {
			StringBuilder folderClause = new StringBuilder("(");
			for (int i = 0; i < paths.size(); i++) {
				// For example, paths /A and /B with descend give (folder('/A', descend) or
				// folder('/B', descend)). Without descend only objects directly in those folders
				// match.
				folderClause.append(i == 0 ? "" : " or ").append("folder('").append(StringUtil.escapeQuote(paths.get(i)))
						.append('\'').append(query.getDescend() ? ", descend)" : ")");
			}
			where.add(folderClause.append(')').toString());
		}
		for (int i = 0; i < where.size(); i++) {
			// The first clause opens with "where" and the rest join with "and". With no clauses
			// the query has no where at all.
			dql.append(i == 0 ? " where " : " and ").append(where.get(i));
		}

		// The order by is appended as stored. A direction is added only when an order by exists.
		if (!StringUtil.isNullOrEmpty(query.getOrderBy())) {
			dql.append(" order by ").append(query.getOrderBy());
			if (!StringUtil.isNullOrEmpty(query.getOrderByDirection())) {
				dql.append(' ').append(query.getOrderByDirection());
			}
		}
		return dql.toString();
	}

	/**
	 * Runs the saved search and returns its rows with the given columns (the query's columns when
	 * null). The builder is the one that gathered the search's full-text key terms; the rows come
	 * from the saved search's query.
	 */
	public ID2Collection getCollection(D2fsContext d2fsContext, ID2cQuery query, D2QueryBuilder queryBuilder,
			List<String> colNames, boolean onlyForBrowsing, String viewMode, boolean addColumns) throws DfException, D2fsException {
		D2Query d2Query = new D2Query(d2fsContext.getSession());
		d2Query.setDateFormat(d2fsContext.getPreferences().getD2DateFormat());
		// A null colNames falls back to the query's own columns, while an empty list is kept as
		// given.
		List<String> columns = (colNames != null) ? colNames : getColNames(d2fsContext, query);
		return d2Query.execute(getDQL(d2fsContext, query.getObjectId().toString(), viewMode, onlyForBrowsing), columns, addColumns);
	}

	@Override
	public SearchResults getSearchContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
			throws DfException, D2fsException {
		List<Item> items = getContent(d2fsContext, contentId, viewMode, checkChildren);
		DocItems docItems = new DocItems();
		docItems.getItems().addAll(items);
		docItems.setCount(items.size());

		// The column preference is set only when one is found for this content.
		ColumnPreference columnPreference = getColumnsPreference(d2fsContext, contentId, null);
		if (columnPreference != null) {
			docItems.setColumnPreference(columnPreference);
		}

		SearchResults result = new SearchResults();
		result.setDocItems(docItems);
		result.setFacetNode(getBrowserContent(d2fsContext, contentId, checkChildren));
		return result;
	}
}
