/*
 * Lists documents returned by a caller-supplied DQL query. getDQLContent decides whether all
 * versions are shown and picks the column names from the preferences. It resolves the query's
 * dollar macros through resolveDQL, runs the query with ContentBuilder, and sorts the items when
 * the query has no order by clause. m_isShowVersion is set in getDQLContent and read in
 * resolveDQL, so macro resolution only reflects the current call when getDQLContent runs first.
 * Subclasses change the column context and the filter attributes through getColType and
 * getFilterAttributes.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.emc.d2.api.config.modules.filter.D2FilterConfig;
import com.emc.d2.api.config.modules.filter.Filter;
import com.emc.d2.api.dollaritem.D2DollarItem;
import com.emc.d2.api.dollaritem.D2DollarProcessor;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.dollaritem.processor.D2DollarProcessorRepeatingvalue;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.CollectionParam;
import com.emc.d2fs.models.context.SortOrder;
import com.emc.d2fs.models.item.DocItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class is responsable to list documents with a dql query
 * 
 */
public class DQLContent extends AbstractContent implements ID2Content {

	/**
	 * Whether all versions are queried; it is set on each getDQLContent call and keeps its last
	 * value between calls on one instance.
	 */
	private boolean m_isShowVersion = false;

	@Override
	public DocItems getDQLContent(D2fsContext d2fsContext, String id, String dql, String viewMode) throws DfException,
			D2fsException {
		DocItems result = new DocItems();
		ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
		Set<String> listSelectedId = new TreeSet<String>();
		IDfFolder folder = null;
		// A filter is only looked up when id is an object id that resolves to a folder; any other
		// id, or a non-folder object, leaves folder null and skips the lookup.
		if (DfId.isObjectId(id)) {
			IDfPersistentObject perObject = d2fsContext.getObject(id);
			if (perObject != null && (perObject instanceof IDfFolder)) {
				folder = (IDfFolder) perObject;
			}
		}
		Filter m_selectedFilter = (folder != null) ? D2FilterConfig.findSelectedFilter(folder,
				d2cPreferences.getFilterName()) : null;
		// A selected folder filter's all-versions flag takes precedence over the user's
		// show-version preference.
		if (m_selectedFilter != null) {
			m_isShowVersion = m_selectedFilter.isAllVersions();
		} else {
			m_isShowVersion = d2cPreferences.isShowVersion();
		}

		String colType = getColType();
		List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, colType));

		// REST requests get their mandatory columns appended to the preference columns.
		if (D2RestUtils.isD2RestRequest(d2fsContext)) {
			listColNames = D2RestUtils.appendD2RestMandatoryColumns(d2fsContext, listColNames);
		}

		// Must run after m_isShowVersion is set, because resolveDQL reads it to fill the all
		// macro.
		dql = resolveDQL(d2fsContext, id, dql);
		ContentBuilder builder = new ContentBuilder();
		// listSelectedId is an empty set here, and view mode and children check are passed as
		// null.
		result.getItems().addAll(
				builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, m_isShowVersion, null, null));

		// Sort the items unless the query already has an "order by" clause
		boolean isRestDqlDoclist = d2fsContext.getParameterParser().getBooleanParameter(
				D2fsRestConstants.D2FS_REST_DQL_DOCLIST, false);
		// Only REST requests that set the DQL-doclist parameter may sort by the client's requested
		// attribute; every other request sorts by the column preferences.
		if (D2RestUtils.isD2RestRequest(d2fsContext) && isRestDqlDoclist) {
			CollectionParam collectionParam = d2fsContext.getCollectionParam();
			List<SortOrder> sortOrders = new ArrayList<SortOrder>();
			// Without a collection parameter the empty list is kept, so sorting falls back to the
			// column preferences.
			if (collectionParam != null) {
				sortOrders = collectionParam.getSortOrder();
			}

			/**
			 * The idea is to sort the core manually only if there is no "order by" in the dql query and a value for the
			 * attribute sort
			 * 
			 */
			if (dql.toLowerCase().indexOf(" order by ") == -1) {
				// Manual sorting when there is something on the sort attribute
				if (sortOrders.size() > 0) {
					SortOrder sortOrder = new SortOrder();
					// Only the first sort order is used; any later ones are ignored.
					sortOrder = sortOrders.get(0);
					String sortByAttribute = sortOrder.getAttribute();
					boolean sortByDirection = sortOrder.isIsAscending();
					DoclistComparator.sort(result.getItems(), sortByAttribute, sortByDirection,
							d2cPreferences.isOrderFolderBefore());
				}
				// No sort attribute
				else {
					DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, colType),
							result.getItems());
				}
			}
		} else {
			// The check is a case-insensitive search for ' order by ' with a space on both sides;
			// for example 'select ... ORDER BY 2' keeps the query's own order and is not
			// re-sorted.
			if (dql.toLowerCase().indexOf(" order by ") == -1) {
				DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, colType),
						result.getItems());
			}
		}

		return result;
	};

	/**
	 * 
	 * Replace macros in the DQL query
	 * 
	 * @param d2fsContext
	 * @param id
	 * @param dql
	 * @return
	 * @throws DfException
	 * @throws D2fsException
	 */
	public String resolveDQL(D2fsContext d2fsContext, String id, String dql) throws DfException, D2fsException {
		// Maps macro names to the values D2DollarReplace substitutes into the query.
		Map<String, Object> map = new HashMap<String, Object>();
		if (DfId.isObjectId(id)) {
			IDfPersistentObject perObject = d2fsContext.getObject(id);
			if (perObject != null) {
				// The resolved object is stored under _dctm_ for macro replacement.
				map.put("_dctm_", perObject);
			}
		}
		// When no object is available, each repeating-value macro found in the query gets the
		// literal two single quotes as its value.
		if (!map.containsKey("_dctm_")) {
			D2DollarProcessor dollarProcessor = new D2DollarProcessor(dql, null);
			for (D2DollarItem cur : dollarProcessor.getDollarItems()) {
				if (D2DollarProcessorRepeatingvalue.TYPE.equals(cur.getType())) {
					map.put(cur.getName(), "''");
				}
			}
		}
		// A non-object id maps r_object_id to the null id, while selected_value still carries the
		// raw id string.
		map.put("r_object_id", DfId.isObjectId(id) ? new DfId(id) : DfId.DF_NULLID);
		map.put("selected_value", id);
		map.put("default_attributes",
				"r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference");
		// Uses the same column context as getDQLContent, combined with getFilterAttributes.
		map.put("preferences_attributes", d2fsContext.getPreferences().getDQLColNames(getContextColPref(d2fsContext, getColType()), getFilterAttributes()));
		// The all macro expands to (all) when all versions are shown, and to nothing otherwise.
		map.put("all", m_isShowVersion ? "(all)" : "");
		return D2DollarReplace.getStringForDql(dql, map);

	}

	/**
	 * Column-preference context used both for the item columns and for the preferences_attributes
	 * macro; subclasses override it.
	 */
	protected String getColType() {
		return "default";
	}

	protected boolean usePreferenceFilter() {
		return false;
	}

	/**
	 * Returns a new list so callers can add to it without changing the shared default list.
	 */
	protected List<String> getFilterAttributes() {
		return new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
	}

}
