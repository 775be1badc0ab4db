/*
 * Lists the contents of one repository folder, both as a document list and as a browser tree. It
 * builds DQL queries scoped with folder(id(...)) and hands them to ContentBuilder, which turns the
 * rows into Item or Node objects. The two document-list entry points first resolve the folder's
 * selected filter configuration and the show-version flag. The DQL builders read that state
 * through getFilter and isShowVersion, so it must be set before any query is built. Limited lists
 * ask for one row more than the limit, use that extra row to detect truncation, trim it, and can
 * swap in the row named by locateId. getTotalContentCount builds matching count queries so paged
 * clients learn the full size.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.filter.D2FilterConfig;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.collection.PagedQueryUtil;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.doclist.FolderCache;
import com.emc.d2fs.dctm.doclist.IconUtils;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.CollectionParam;
import com.emc.d2fs.models.context.PagingParam;
import com.emc.d2fs.models.context.SortOrder;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

/**
 * Instance state from AbstractContent (the selected filter and the show-version flag) is written
 * by the list methods and read by the query builders below, so one instance carries state from one
 * call into the next.
 */
public class FolderContent extends AbstractContent implements ID2Content,
		ID2TotalContentCount {
	public static final String SEPARATOR_VALUE = "¬";

	/**
	 * Returns the whole folder content with no row limit, text filter or locate handling. The
	 * selected filter decides whether all versions are shown, and the preference flag applies only
	 * when no filter is selected. The items come back sorted by the preference columns.
	 */
	@Override
	public List<Item> getContent(D2fsContext d2fsContext, String contentId,
			String viewMode, String checkChildren) throws DfException,
			D2fsException {
		ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
		Set<String> listSelectedId = new TreeSet<String>();

		IDfSysObject folder = (IDfSysObject) d2fsContext.getObject(contentId);
		setFilter(D2FilterConfig.findSelectedFilter((IDfFolder) folder,
				d2cPreferences.getFilterName()));
		if (getFilter() != null) {
			setShowVersion(getFilter().isAllVersions());
		} else {
			setShowVersion(d2cPreferences.isShowVersion());
		}

		List<String> listColNames = d2cPreferences
				.getColNames(getContextColPref(d2fsContext,
						"default"));
		String dql = getDQL(d2fsContext, contentId, viewMode, false);
		ContentBuilder builder = new ContentBuilder();
		List<Item> items = builder.getListItem(d2fsContext, dql, listColNames,
				listSelectedId, isShowVersion(), viewMode, checkChildren);

		DoclistComparator.sortDoclist(d2cPreferences,
				this.getContextColPref(d2fsContext, "default"),
				items);

		return items;
	}

	/**
	 * Returns the document list for a folder, optionally paginated, text-filtered and limited.
	 * When the list is cut at the limit, count becomes -1 unless facet ids are enabled, and the
	 * row named by locateId is forced into the visible slice. An empty contentId yields an empty
	 * DocItems without touching the repository.
	 */
	@Override
	public DocItems getFilteredContent(D2fsContext d2fsContext,
			String contentId, String viewMode, String checkChildren,
			String filter, String filterPropName, String locateId)
			throws DfException, D2fsException {

		ID2cPreferences d2cPreferences = d2fsContext.getPreferences();

		Set<String> listSelectedId = new TreeSet<String>();
		DocItems result = new DocItems();

		if (contentId.isEmpty()) {
			return result;
		}

		IDfSysObject folder = (IDfSysObject) d2fsContext.getObject(contentId);

		// Registers the folder as the context's first object before any query is run.
		if (contentId != null) {
			d2fsContext.setFirstObject(folder);
		}

		setFilter(D2FilterConfig.findSelectedFilter((IDfFolder) folder,
				d2cPreferences.getFilterName()));
		if (getFilter() != null) {
			setShowVersion(getFilter().isAllVersions());
		} else {
			setShowVersion(d2cPreferences.isShowVersion());
		}

		// For REST requests the explicit show-all-version parameter (default false) replaces both
		// the filter setting and the preference.
		if (D2RestUtils.isD2RestRequest(d2fsContext)) {
			setShowVersion(d2fsContext.getParameterParser().getBooleanParameter(
					D2fsRestConstants.D2FS_REST_SHOW_ALL_VERSION, false));
		}

		List<String> listColNames = null;

		// Paginated and REST requests take their columns from getColumns, and other requests take
		// them from the column preference of the "default" context.
		boolean isPaginatedRequest = PagedQueryUtil.isPaginationRequest(this, d2fsContext);
		if (isPaginatedRequest
				|| D2RestUtils.isD2RestRequest(d2fsContext)) {
			listColNames = this.getColumns(d2fsContext, d2cPreferences,
					"default");
		} else {
			listColNames = d2cPreferences.getColNames(getContextColPref(
					d2fsContext, "default"));
		}

		int maxResultSetSize = getResultsetSize(viewMode,
				d2fsContext.getCollectionParam());
		// One extra row is requested so that overflow can be detected without a count query. With
		// a limit of 100 the queries ask for 101 rows, and a 101st row means the list was
		// truncated. A limit of 0 or less means no limit.
		int effectiveMaxResultSetSize = (maxResultSetSize > 0) ? maxResultSetSize + 1 : 0;

		List<Item> items = new ArrayList<Item>();
		String dql = "";
		// A custom filter property switches to one query per object type that carries that
		// attribute. Their results are concatenated in type order, and the caller's filterPropName
		// is not used.
		String customPropName = (String) d2fsContext.getParameterParser().getParameter(
				D2fsRestConstants.D2FS_CUSTOM_FILTER_PROP_NAME);
		StopWatch stopWatch = new StopWatch(true);
		if (!StringUtils.isEmpty(customPropName)) {
			Set<String> objectTypes = D2RestUtils
					.getObjectTypesForCustomAttribute(d2fsContext.getSession(),
							customPropName, DfDocbaseConstants.DM_SYSOBJECT);
			for (String type : objectTypes) {
				String customDql = getPaginatedDQL(d2fsContext,
						contentId, viewMode, false, filter, null,
						effectiveMaxResultSetSize, isPaginatedRequest, type);
				ContentBuilder builder = new ContentBuilder();
				List<Item> dqlItems = builder.getListItem(d2fsContext, customDql, listColNames,
						listSelectedId, d2cPreferences.isShowVersion(),
						viewMode, checkChildren);
				items.addAll(dqlItems);
				
			}
		} else {
			ContentBuilder builder = new ContentBuilder();
			
			// Folders are listed before documents only when the preference asks for it, facet ids
			// are disabled, and the request is not a single-object doc list. In that case two
			// queries run instead of one.
			if (d2cPreferences.isOrderFolderBefore()
					&& (!D2RestUtils.isDoclistFacetsIdsEnabled(d2fsContext))
					&& !d2fsContext.getParameterParser().getBooleanParameter(
							"D2FS_REST_SINGLE_OBJECT_DOC_LIST", false)) {
				 String folderDql = getPaginatedDQL(d2fsContext,
						 contentId, viewMode, false, filter, filterPropName,
						 effectiveMaxResultSetSize, isPaginatedRequest,
						 DfDocbaseConstants.DM_FOLDER);
				 stopWatch = new StopWatch(true);
				 List<Item> folderDqlItems = builder.getListItem(d2fsContext, folderDql, listColNames,
							listSelectedId, d2cPreferences.isShowVersion(),
							viewMode, checkChildren);
				 items.addAll(folderDqlItems);
				 LOG.info(new StringBuilder(
						 "Time taken by  folder items only ")
						 .append(stopWatch).toString());
				 // The document query runs only when the folders did not already fill the limit.
				 // It asks for just the remaining rows. With an effective limit of 101 and 40
				 // folders, it asks for 61.
				 if ((effectiveMaxResultSetSize == 0)
						 || (folderDqlItems.size() < effectiveMaxResultSetSize)) {
					 stopWatch = new StopWatch(true);
					 int size = (effectiveMaxResultSetSize > 0) ? effectiveMaxResultSetSize
							 - folderDqlItems.size() : 0;
					 String documentsDql = getPaginatedDQL(d2fsContext,
							 contentId, viewMode, false, filter, filterPropName,
							 size, isPaginatedRequest,
							 DfDocbaseConstants.DM_SYSOBJECT, true);

					 List<Item> docsDqlItems = builder.getListItem(d2fsContext, documentsDql, listColNames,
								listSelectedId, d2cPreferences.isShowVersion(),
								viewMode, checkChildren);
					 items.addAll(docsDqlItems);
					 LOG.info(new StringBuilder(
							 "Time taken by  dql items only ").append(stopWatch)
							 .toString());
				 }
				
			} else {
				// Only this branch stores its query in dql, which the locate step below reuses.
				// The other branches leave dql empty.
				dql = getPaginatedDQL(d2fsContext, contentId,
						viewMode, false, filter, filterPropName,
						effectiveMaxResultSetSize, isPaginatedRequest,
						DfDocbaseConstants.DM_SYSOBJECT);
				
				List<Item> dqlItems = builder.getListItem(d2fsContext, dql, listColNames,
						listSelectedId, d2cPreferences.isShowVersion(),
						viewMode, checkChildren);
				items.addAll(dqlItems);
				LOG.info(new StringBuilder("Time taken by by all dqlItems ")
						.append(stopWatch).toString());
			}
		}

		int numItems = items.size();
		int count = numItems;

		if (isPaginatedRequest) {
			result.setPageDetails(d2fsContext.getCollectionParam().getPagingParam());
		}
		// Truncation is judged against the real limit, not the extra-row limit. For example, with
		// a limit of 100 and 101 rows fetched, the list keeps items 0 to 99.
		if ((effectiveMaxResultSetSize > 0) && (numItems > maxResultSetSize)) {
			if(!D2RestUtils.isDoclistFacetsIdsEnabled(d2fsContext)){
				count = -1;
			}
			// The list from here on is a view over the fetched list, and the remove and add calls
			// below edit that view.
			items = items.subList(0, maxResultSetSize);
			if ((locateId != null) && (!locateId.isEmpty())) {
				boolean alreadyIncluded = false;
				for (Item item : items) {
					if (locateId.equals(item.getId())) {
						alreadyIncluded = true;
						break;
					}
				}

				// When the located object is not in the visible slice, it replaces the last
				// visible item, so the list length stays at the limit.
				if (!alreadyIncluded) {
					String key = "where";
					// When no single query was kept (folder-first or custom-type branches), the
					// unlimited getDQL query supplies the select list instead.
					String baseDql = dql.isEmpty() ? getDQL(d2fsContext,
							contentId, viewMode, false) : dql;
					// Everything after the first "where" is dropped, including the folder scope,
					// the ordering and any hints. Only r_object_id is kept as the condition. For
					// example, "select ... from dm_sysobject where (folder(...)) order by 2"
					// becomes "select ... from dm_sysobject where r_object_id='<id>'". The search
					// is case-insensitive because the lowered copy has the same indexes as the
					// original.
					int i0 = baseDql.toLowerCase().indexOf(key);
					if (i0 != -1) {
						String locateDql = baseDql.substring(0, i0 + key.length())
								+ " " + "r_object_id='"
								+ StringUtil.escapeQuote(locateId) + "'";
						ContentBuilder builder = new ContentBuilder();
						List<Item> locateItems = builder.getListItem(d2fsContext,
								locateDql, listColNames, listSelectedId,
								d2cPreferences.isShowVersion(), viewMode,
								checkChildren);
						// The swap happens only when exactly one row matches. A missing or
						// ambiguous id leaves the list unchanged.
						if (locateItems.size() == 1) {
							items.remove(items.size() - 1);
							items.add(locateItems.get(0));
						}
					}
				}
			}
		}

		// Sort doclist using D2 preferences
		DoclistComparator.sortDoclist(d2cPreferences,
				this.getContextColPref(d2fsContext, "default"),
				items);
		// Add liks and shortcuts to items
		RepositoryContent.addSpecialItems(d2fsContext, items, contentId);
		// count is the number of fetched rows, or -1 on truncation. It is set before special items
		// are added, so the links and shortcuts added by RepositoryContent are not counted.
		result.setCount(count);
		result.getItems().addAll(items);

		return result;
	}

	/**
	 * Builds the browser-tree node for a folder with its children limited by the browser widget
	 * option. When the limit is exceeded, a trailing warning node tells the user to filter. Unlike
	 * the list methods, it does not set the filter or version flag itself, so it uses whatever
	 * state the instance already holds.
	 */
	@Override
	public Node getFilteredBrowserContent(D2fsContext d2fsContext,
			String contentId, String checkChildren, String locateId)
			throws DfException, D2fsException {

		IDfSession session = d2fsContext.getSession();
		IDfSysObject folder = (IDfSysObject) d2fsContext.getObject(contentId);
		// The displayed label is the object name, or its mapped value when an attribute mapping
		// exists for the session.
		String objectName = folder.getObjectName();

		IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
		if (mapping != null) {
			objectName = mapping.getMappingValue(session,
					folder.getTypeName(), DfDocbaseConstants.OBJECT_NAME,
					objectName);
		}

		int maxResultSetSize = D2fsOptions.getInstance()
				.getBrowserWidgetMaxResultSetSize();
		int effectiveMaxResultSetSize = (maxResultSetSize > 0) ? maxResultSetSize + 1
				: 0;

		// The query is built in browsing mode and with the extra-row limit, so its enable hint
		// caps the rows returned.
		String dql = getDQLHelper(d2fsContext, contentId, null, true, null,
				null, effectiveMaxResultSetSize);
		ContentBuilder builder = new ContentBuilder();
		Node result = builder
				.getTreeNode(
						folder.getObjectId().toString(),
						DfDocbaseConstants.DM_FOLDER,
						builder.getLock(folder),
						IconUtils.getIcon(folder, false, null),
						objectName, builder.isImmutable(folder), false);
		if (result != null) {
			List<Node> nodes = builder.getListTreeNode(d2fsContext, dql,
					checkChildren);
			int numItems = nodes.size();
			if ((effectiveMaxResultSetSize > 0)
					&& (numItems > maxResultSetSize)) {
				// This removes the overflow row, which sits at the end of the list.
				nodes.remove(numItems - 1);
				if ((locateId != null) && (!locateId.isEmpty())) {
					boolean alreadyIncluded = false;
					for (Node node : nodes) {
						if (locateId.equals(node.getId())) {
							alreadyIncluded = true;
							break;
						}
					}

					if (!alreadyIncluded) {
						String key = "where";
						int i0 = dql.toLowerCase().indexOf(key);
						if (i0 != -1) {
							String locateDql = dql.substring(0, i0
									+ key.length())
									+ " " + "r_object_id='"
									+ StringUtil.escapeQuote(locateId) + "'";
							List<Node> locateNodes = builder.getListTreeNode(
									d2fsContext, locateDql, checkChildren);
							if (locateNodes.size() == 1) {
								// After the overflow row is removed the size is numItems - 1, so
								// index numItems - 2 is the last kept node. With a limit of 50 and
								// 51 nodes fetched, index 50 is removed first and then index 49 is
								// replaced by the located node.
								nodes.remove(numItems - 2);
								nodes.add(locateNodes.get(0));
							}
						}
					}
				}

				// The warning label is looked up in the "Contents" bundle for ID2Content, and the
				// English default is used when the key is missing.
				MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(
						ID2Content.class, "Contents");
				String warningLabel = dictionary.getString(
						"warningBrowserLimitExceeded",
						"Limit exceeded. Filter documents list for more.");
				Node warningNode = new Node();
				warningNode.setIcon("x3-filter-warning");
				// The warning node has a fixed id, the filter-warning icon, and no children.
				warningNode.setId("0000000000000000");
				warningNode.setLabel(warningLabel);
				warningNode.setChildren(false);
				nodes.add(warningNode);
			}
			// Add liks and shortcuts to nodes
			RepositoryContent.addSpecialNodes(d2fsContext, nodes, checkChildren,
					contentId);
			result.getNodes().addAll(nodes);
			// hasChildren also counts the special nodes and the warning node. The result is stored
			// in FolderCache keyed by the folder id and the checkChildren value.
			boolean hasChildren = (result.getNodes().size() == 0) ? false
					: true;
			result.setChildren(hasChildren);
			FolderCache.setChildren(session, new DfId(contentId),
					checkChildren, hasChildren);
			LOG.debug("contentId:" + contentId + ":::::hasChildren"
					+ hasChildren);
		}

		return result;
	}

	/**
	 * Builds the unlimited browser-tree node for a folder. The query carries no limit hint, and
	 * there is no truncation or locate handling.
	 */
	@Override
	public Node getBrowserContent(D2fsContext d2fsContext, String contentId,
			String checkChildren) throws DfException, D2fsException {
		IDfSession session = d2fsContext.getSession();
		IDfSysObject folder = (IDfSysObject) d2fsContext.getObject(contentId);
		String objectName = folder.getObjectName();

		IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
		if (mapping != null) {
			objectName = mapping.getMappingValue(session,
					folder.getTypeName(), DfDocbaseConstants.OBJECT_NAME,
					objectName);
		}

		String dql = getDQL(d2fsContext, contentId, null, true);
		ContentBuilder builder = new ContentBuilder();
		Node result = builder
				.getTreeNode(
						folder.getObjectId().toString(),
						DfDocbaseConstants.DM_FOLDER,
						builder.getLock(folder),
						IconUtils.getIcon(folder, false, null),
						objectName, builder.isImmutable(folder), false);
		if (result != null) {
			result.getNodes()
					.addAll(builder.getListTreeNode(d2fsContext, dql,
							checkChildren));
			boolean hasChildren = (result.getNodes().size() == 0) ? false
					: true;
			LOG.debug("getBrowserContent:objectName==>" + objectName);
			LOG.debug("getBrowserContent:contentId==>" + contentId);
			LOG.debug("getBrowserContent:hasChildren==>" + hasChildren);
			result.setChildren(hasChildren);
			FolderCache.setChildren(session, new DfId(contentId),
					checkChildren, hasChildren);
		}

		return result;
	}

	/**
	 * Builds the classic DQL string. The fixed columns put upper(object_name) second, so "order by
	 * 2" sorts by name without regard to case and then by r_object_id. Preference columns come
	 * next, then the folder qualification. A positive maxResultSetSize adds a row-limiting enable
	 * hint that depends on the database.
	 */
	protected String getDQLHelper(D2fsContext d2fsContext, String contentId,
			String viewMode, boolean onlyForBrowsing, String filter,
			String filterPropName, int maxResultSetSize) throws DfException,
			D2fsException {
		StringBuilder result = new StringBuilder(128);

		ID2cPreferences preferences = d2fsContext.getPreferences();
		// getDqlFilter is turned into a string here, and an empty result adds no condition in
		// getFilterQualification.
		String dqlFilter = preferences.getDqlFilter().toString();

		result.append("select ");
		result.append("r_object_id,");
		result.append("upper(object_name),"); // for sorting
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

		List<String> attrList = new ArrayList<String>(
				IColTypes.LIST_DEFAULT_ATTRIBUTES);

		// The version label is added both to the select list and to the attribute list passed to
		// getDQLColNames.
		if (isShowVersion()) {
			attrList.add(DfDocbaseConstants.R_VERSION_LABEL);
			result.append(',').append(DfDocbaseConstants.R_VERSION_LABEL);
		}

		result.append(preferences.getDQLColNames(
				getContextColPref(d2fsContext, "default"),
				attrList));

		result.append(" from dm_sysobject");
		if (isShowVersion()) {
			// "(all)" makes the query cover every version, not only current ones.
			result.append(" (all)");
		}
		result.append(" where ");

		result.append(getFilterQualification(dqlFilter, onlyForBrowsing,
				filter, filterPropName, contentId));
		result.append(" order by 2, r_object_id");

		// add dql hint to let dms return only 'possible rows'(where possible)
		if (maxResultSetSize > 0) {
			boolean useSQLServerPerfHint = D2fsOptions.getInstance()
					.useSQLServerPerfHint();
			// The SQL Server hint is used only when the option is on and the session's database is
			// SQL Server, and return_top is used otherwise. On Oracle optimize_top is added too.
			// For a limit of 51 on Oracle the tail becomes " enable (return_top 51, optimize_top
			// 51)".
			if (useSQLServerPerfHint
					&& d2fsContext.getSession().getDBMSName()
							.equalsIgnoreCase("sqlserver")) {
				result.append(" enable (sql_def_result_set ")
						.append(maxResultSetSize).append(", object_based");
			} else {
				result.append(" enable (return_top ").append(maxResultSetSize);
			}

			if (d2fsContext.getSession().getDBMSName()
					.equalsIgnoreCase("oracle")) {
				result.append(", optimize_top ").append(maxResultSetSize);
			}

			result.append(")");
		}

		String dql = result.toString();

		return dql;
	}

	/**
	 * this method returns DQL from AbstractContent
	 *
	 * @throws DfException
	 * @throws D2fsException
	 */
	protected String getPaginatedDQL(D2fsContext d2fsContext, String contentId,
			String viewMode, boolean onlyForBrowsing, String filter,
			String filterPropName, int maxResultSetSize,
			boolean isPaginatedRequest, String fromType) throws DfException,
			D2fsException {
		return getPaginatedDQL(d2fsContext, contentId, viewMode,
				onlyForBrowsing, filter, filterPropName, maxResultSetSize,
				isPaginatedRequest, fromType, false);
	}

	/**
	 * Builds the paginated DQL through getPaginatedDql. Requested collection attributes take the
	 * place of the preference columns, and duplicates are removed by getUniqueColumsSet. Without
	 * pagination, the sort is always object_name then r_object_id, both ascending, and database
	 * hints limit the rows.
	 */
	protected String getPaginatedDQL(D2fsContext d2fsContext, String contentId,
			String viewMode, boolean onlyForBrowsing, String filter,
			String filterPropName, int maxResultSetSize,
			boolean isPaginatedRequest, String fromType, boolean excludeFolders)
			throws DfException, D2fsException {
		CollectionParam collectionParam = d2fsContext.getCollectionParam();
		List<String> defaultAttrList = Lists
				.newArrayList(IColTypes.LIST_DEFAULT_ATTRIBUTES);

		if (isShowVersion()) {
			defaultAttrList.add(DfDocbaseConstants.R_VERSION_LABEL);
		}
		ID2cPreferences preferences = d2fsContext.getPreferences();
		if ((collectionParam != null) && (!collectionParam.getAttributes().isEmpty())) {
			defaultAttrList.addAll(collectionParam.getAttributes());
		} else {
			String dqlColumns = preferences.getDQLColNames(
					getContextColPref(d2fsContext, "default"),
					defaultAttrList);
			// The preference string can begin with a comma. That comma is stripped before
			// splitting, because otherwise the split would produce an empty column name.
			if (dqlColumns.startsWith(",")) {
				dqlColumns = dqlColumns.substring((dqlColumns.indexOf(",") + 1));
			}
			if (!dqlColumns.isEmpty()) {
				List<String> dqlColumnsList = Lists.newArrayList(Splitter.on(",").split(
						dqlColumns));
				defaultAttrList.addAll(dqlColumnsList);
			}
		}

		String dqlFilter = preferences.getDqlFilter().toString();

		if (excludeFolders) {
			// " and " is added only when a preference filter already exists, so the condition
			// stays valid when the filter is empty.
			dqlFilter += (dqlFilter.length() != 0 ? " and " : "") + "r_object_id NOT LIKE '0b%' ";
		}

		String filterQualification = getFilterQualification(dqlFilter,
				onlyForBrowsing, filter, filterPropName, contentId);

		// A request that is not paginated ignores any client sort order and always gets the
		// default two-key sort.
		List<SortOrder> sortOrders = (isPaginatedRequest) ? collectionParam
				.getSortOrder() : new ArrayList<SortOrder>();
		if (sortOrders.isEmpty()) {
			SortOrder sortEl_1 = new SortOrder();
			sortEl_1.setAttribute("object_name");
			sortEl_1.setOrder(2);
			sortEl_1.setIsAscending(true);

			SortOrder sortEl_2 = new SortOrder();
			sortEl_2.setAttribute("r_object_id");
			sortEl_2.setIsAscending(true);
			sortOrders.add(sortEl_1);
			sortOrders.add(sortEl_2);
		}

		List<String> hints = new ArrayList<String>(1);
		// Hints are left out for paginated requests and when facet ids are enabled.
		if (!isPaginatedRequest && !D2RestUtils.isDoclistFacetsIdsEnabled(d2fsContext)) {
			// add dql hint to let dms return only 'possible rows'(where
			// possible)
			boolean useSQLServerPerfHint = D2fsOptions.getInstance()
					.useSQLServerPerfHint();
			if (useSQLServerPerfHint
					&& d2fsContext.getSession().getDBMSName()
							.equalsIgnoreCase("sqlserver")) {
				hints.add(new StringBuilder(" sql_def_result_set ")
						.append(maxResultSetSize).append(", object_based")
						.toString());
			} else {
				hints.add(new StringBuilder(" return_top ").append(
						maxResultSetSize).toString());
			}

			if (d2fsContext.getSession().getDBMSName()
					.equalsIgnoreCase("oracle")) {
				hints.add(new StringBuilder(" optimize_top ").append(
						maxResultSetSize).toString());
			}
		}
		// Paging offsets are passed only for paginated requests, and null means the whole result.
		PagingParam pagingParam = (isPaginatedRequest) ? collectionParam
				.getPagingParam() : null;
		String dql = getPaginatedDql(d2fsContext, pagingParam,
				getUniqueColumsSet(defaultAttrList), fromType,
				filterQualification, sortOrders, isShowVersion(), hints);

		return dql;
	}

	/**
	 * Builds the where clause. It always starts with the folder(id(...)) scope. It then adds, in
	 * order, the preference filter, the browsing restriction, the selected filter configuration,
	 * and the caller's text filter, each joined with "and".
	 */
	@Override
	protected String getFilterQualification(String dqlFilter,
			boolean onlyForBrowsing, String filter, String filterPropName,
			String contentId) {
		StringBuilder result = new StringBuilder();

		result.append("  (folder(id('").append(contentId);
		result.append("')))");

		if (dqlFilter.length() != 0) {
			result.append(" and ").append(dqlFilter);
		}

		// In browsing mode only ids with prefix '0c' or '0b', or the listed query types, are kept,
		// and references are excluded.
		if (onlyForBrowsing) {
			result.append(" and (substr(r_object_id, 1, 2) in ('0c', '0b')");
			result.append(" or r_object_type in ('d2c_query', 'd2_queryform_config', 'd2c_query_wizard', 'd2c_query_dql', 'd2c_query_dql_wizard'))");
			result.append(" and i_is_reference = false");
		}

		if (getFilter() != null) {
			String typeName = getFilter().getTypeName();
			String dql = getFilter().getDqlFilter();
			// A filter whose type is neither empty nor dm_sysobject either restricts by type()
			// alone or, when it has its own DQL, adds a subquery over that type. The subquery
			// repeats the folder scope, the preference filter and the version mode.
			if (!typeName.equals("")
					&& !typeName.equals(DfDocbaseConstants.DM_SYSOBJECT)) {
				if ((dql == null) || (dql.length() == 0)) {
					result.append(" and type(").append(typeName).append(")");
				} else {
					if (typeName.equals(DfDocbaseConstants.DM_FOLDER)) {
						// For dm_folder the prefix test and the subquery must both hold. For
						// dm_document only the subquery applies. For any other type, either one is
						// enough.
						result.append(" and (substr(r_object_id, 1, 2) in ('0c', '0b') and r_object_id in (select r_object_id from ");
					} else if (typeName.equals(DfDocbaseConstants.DM_DOCUMENT)) {
						result.append(" and (r_object_id in (select r_object_id from ");
					} else {
						result.append(" and (substr(r_object_id, 1, 2) in ('0c', '0b') or r_object_id in (select r_object_id from ");
					}
					result.append(typeName);
					if (isShowVersion()) {
						result.append("(all)");
					}
					result.append(" where (folder(id('").append(contentId);
					result.append("')))");

					if (dqlFilter.length() != 0) {
						result.append(" and ").append(dqlFilter);
					}
					result.append(" and (").append(dql).append(")");
					// The two closing parentheses close the subquery and the group opened by the
					// branch above.
					result.append("))");
				}
			} else {
				// For an empty or dm_sysobject type, the filter DQL applies only to rows outside
				// the '0c'/'0b' prefixes, and rows with those prefixes always pass.
				if ((dql != null) && (dql.length() != 0)) {
					result.append(" and (");
					result.append("((").append(dql);
					result.append(") and substr(r_object_id, 1, 2) not in ('0c', '0b')) or ");
					result.append("substr(r_object_id, 1, 2) in ('0c', '0b'))");
				}
			}
		}

		if (!StringUtils.isEmpty(filter)) {
			if ((filterPropName != null) && (filterPropName.length() > 0)) {
				// Append filter
				// - with escaped symbols: / _ %
				// - case insensitive (wrap with UPPER)
				// - Lookup by 'STARTS WITH'
				filter = StringUtil.replaceAll(filter, "/", "//");
				filter = StringUtil.replaceAll(filter, "_", "/_");
				filter = StringUtil.replaceAll(filter, "%", "/%");
				String propName = ((filterPropName != null) && !filterPropName
						.isEmpty()) ? filterPropName : "object_name";
				result.append(" and UPPER(").append(propName)
						.append(") like '");
				result.append(StringUtil.escapeQuote(filter.toUpperCase()))
						.append("%' escape '/'");
			} else {
				// Without a property name the filter is appended as a ready DQL condition inside
				// parentheses.
				result.append(" and (").append(filter).append(")");
			}
		}
		return result.toString();
	}

	/**
	 * Returns the unfiltered classic query. A limit of 0 means no enable hint is added.
	 */
	@Override
	public String getDQL(D2fsContext d2fsContext, String contentId,
			String viewMode, boolean onlyForBrowsing) throws DfException,
			D2fsException {
		return getDQLHelper(d2fsContext, contentId, viewMode, onlyForBrowsing,
				null, null, 0);
	}

	@Override
	public boolean isPaginationSupported() {
		return true;
	}

	/**
	 * Counts the folder content with the same filters as getFilteredContent. With a custom filter
	 * property, the per-type counts are summed over every type that carries the attribute.
	 * Otherwise one count over dm_sysobject is returned.
	 */
	@Override
	public int getTotalContentCount(D2fsContext d2fsContext, String contentId,
			String filter, String filterPropName) throws DfException,
			D2fsException {
		String customPropName = (String) d2fsContext.getParameterParser().getParameter(
				D2fsRestConstants.D2FS_CUSTOM_FILTER_PROP_NAME);
		int count = 0;
		if (!StringUtils.isEmpty(customPropName)) {
			Set<String> objectTypes = D2RestUtils
					.getObjectTypesForCustomAttribute(d2fsContext.getSession(),
							customPropName, DfDocbaseConstants.DM_SYSOBJECT);
			for (String type : objectTypes) {
				String dql = getCountDQL(d2fsContext, contentId, false,
						filter, null, type);
				count += getCount(d2fsContext, dql);
			}
			return count;
		} else {
			String dql = getCountDQL(d2fsContext, contentId, false, filter,
					filterPropName, DfDocbaseConstants.DM_SYSOBJECT);
			count = getCount(d2fsContext, dql);
			return count;
		}

	}
}
