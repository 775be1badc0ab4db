/*
 * Turns repository query rows, inbox queue entries and single persistent objects into the Item and
 * Node models that lists and trees display. getListItem either runs a query string, takes a ready
 * collection, or walks an inbox. For each row getItem builds the base item from id, type, lock,
 * icon and flags, then fillAttributesFromCollection turns each requested column into a formatted
 * Attribute and adds property-style RenderingOptions when style rules exist. An instance keeps two
 * pieces of state across rows and calls: the virtual-document numbering counters and the lazily
 * fetched checkout map. Reusing an instance carries both into the next listing.
 */
package com.emc.d2fs.dctm.doclist;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.dctm.queries.D2Collection;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.queries.D2Query;
import com.emc.common.dctm.queries.ID2Collection;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.DateUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.workflow.D2InboxManager;
import com.emc.d2.api.d2link.D2LinkCheckout;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.utils.DfcObjectUtils;
import com.emc.d2fs.dctm.content.ID2Content;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.servlets.caches.D2X3ImageCache;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.models.rendering_options.RenderingOption;
import com.emc.d2fs.utils.AttributeTimeUtils;
import com.emc.d2fs.utils.AttributeUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContentBuilder {
	private static final Logger LOG = LoggerFactory.getLogger(ContentBuilder.class.getName());
	/**
	 * Lock labels returned by getLock. None means the lock owner is empty and no checkout-map
	 * entry exists. You and Another compare a non-empty lock owner with the login user. The Link
	 * variants apply when the lock owner is empty but the checkout map names a user.
	 */
	public static final String LOCK_BY_NONE = "None";
	public static final String LOCK_BY_YOU = "You";
	public static final String LOCK_BY_ANOTHER = "Another";
	public static final String LOCK_BY_YOU_LINK = "YouLink";
	public static final String LOCK_BY_ANOTHER_LINK = "AnotherLink";
	/**
	 * Column read from inbox rows and copied onto the item as an ID-typed attribute.
	 */
	public static final String ASSOCIATE_ID = "associate_id";
	/**
	 * Suffix that getIcon appends to every icon class when the view mode is thumbnails.
	 */
	public static final String THUMBNAIL = "Thumbnail";
	public static final String MATCHING_TERMS = "matchingTerms";
	public static final String DEPTH = "depth";

	/**
	 * One running counter per virtual-document depth, where index 0 holds depth 1.
	 * fillAttributesFromCollection updates it row by row and joins it with dots into vd_number.
	 * For example, counters [2, 3] give "2.3".
	 */
	private final List<Integer> m_vdNumber = new ArrayList<>();
	private final String m_viewMode = "details";
	/**
	 * Null until the first getCheckoutDocument call. After that, every later lock lookup made
	 * through this instance reuses the same map.
	 */
	private Map<IDfId, String> m_checkoutMap = null;

	/**
	 * Same as the full overload, but the query's own column names are not added as attribute
	 * columns.
	 */
	public List<Item> getListItem(D2fsContext d2fsContext, Object dataSource, List<String> listColNames,
			Set<String> listSelectedId, boolean bShowAllVersion, String viewMode, String checkChildren)
					throws DfException, D2fsException {
		return getListItem(d2fsContext, dataSource, listColNames, listSelectedId, bShowAllVersion, viewMode,
				checkChildren, false);
	}

	/**
	 * Dispatches on the type of dataSource. A String is run as a query, an ID2Collection is
	 * iterated as it is, and a D2InboxManager yields one item per queue entry. Any other type
	 * returns an empty list. Columns added before the list is copied (the version label, the
	 * thumbnail expression, the workflow columns) go into the caller's own listColNames.
	 */
	public List<Item> getListItem(D2fsContext d2fsContext, Object dataSource, List<String> listColNames,
			Set<String> listSelectedId, boolean bShowAllVersion, String viewMode, String checkChildren,
			boolean addDqlColumnToAttributes) throws DfException, D2fsException {
		List<Item> result = new ArrayList<>();
		boolean hasAtleastOneSubFolder = false;
		if (viewMode == null) {
			viewMode = "details";
		}
		ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
		IDfSession session = d2fsContext.getSession();
		IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
		// The query applies the attribute mapping and the user's date format, so labels read later
		// from the collection are already display text.
		D2Query d2Query = new D2Query(session);
		d2Query.setMapping(mapping);
		d2Query.setDateFormat(d2cPreferences.getD2DateFormat());
		// The version label is selected so getItem can read the row's version. It is taken out of
		// the column list again below, so it does not also become a separate attribute.
		if (bShowAllVersion) {
			listColNames.add(DfDocbaseConstants.R_VERSION_LABEL);
		}
		String thumbAttrName = null;
		// Thumbnail view selects a computed URL column aliased mfile_url2, which is built from the
		// preferred thumbnail format and size. getThumbnailURL reads that alias from each row.
		if (viewMode != null && viewMode.equals("thumbnails")) {
			if (listColNames == null) {
				listColNames = new ArrayList<>();
			}
			thumbAttrName = new StringBuilder("dm_document.mfile_url('")
					.append(d2cPreferences.getThumbnailsFormat()).append("',0,'")
					.append(d2cPreferences.getThumbnailsSize()).append("') as ").append("mfile_url2").toString();
			listColNames.add(thumbAttrName);
		}

		// May be null when no property_styles rule set is cached; styling is then skipped for
		// every column.
		Map<Integer, String[]> propertyStyles = getPropertyStyles(d2fsContext);

		if (dataSource instanceof String || dataSource instanceof ID2Collection) {
			ID2Collection d2Col = null;
			if (dataSource instanceof String) {
				// When facet id filtering is enabled, the query is limited to the object ids
				// passed in the request parameter.
				if (D2RestUtils.isDoclistFacetsIdsEnabled(d2fsContext)) {
					d2Query.setFilterIds(d2fsContext.getParameterParser()
							.getListParameter(D2fsRestConstants.D2FS_REST_FACETSOBJECTIDLIST));
				}
				d2Col = d2Query.execute((String) dataSource, listColNames, true);
				// Optionally the query's own column names are added, so every column it returned
				// becomes an attribute.
				if (addDqlColumnToAttributes) {
					listColNames.addAll(d2Query.getDqlColNames());
				}
			} else if (dataSource instanceof ID2Collection) {
				d2Col = (ID2Collection) dataSource;
			}
			if (viewMode != null && viewMode.equals("thumbnails") && thumbAttrName != null) {
				listColNames.add(thumbAttrName);
			}
			if (bShowAllVersion) {
				listColNames.remove(DfDocbaseConstants.R_VERSION_LABEL);
			}
			// The copy drops duplicate names while keeping first-seen order. For example,
			// [object_name, T, T] becomes [object_name, T]. It also detaches later changes from
			// the caller's list.
			listColNames = new ArrayList<>(new LinkedHashSet<>(listColNames));
			while (d2Col.next()) {
				String attrListOldOverflow = null;
				String attrListOverflow = null;
				// Audit rows can carry an attribute_list_id that points to extra attribute text.
				// Unless that id label contains sixteen zeros, the old and new overflow text are
				// fetched here and appended after the item is built.
				if (d2Col.hasAttr("attribute_list_id")) {
					if (d2Col.getLabel("attribute_list_id").indexOf("0000000000000000") == -1) {
						String idStr = d2Col.getLabel("attribute_list_id");
						String dqlStr = new StringBuilder(
								"SELECT attribute_list_old, attribute_list FROM dmi_audittrail_attrs WHERE r_object_id='")
								.append(idStr).append("'").toString();
						D2Query d2Query1 = new D2Query(session);
						List<String> cols = Arrays.asList("attribute_list_old", "attribute_list");
						ID2Collection d2Col1 = d2Query1.execute(dqlStr, cols);
						if (d2Col1.next()) {
							if (d2Col1.hasAttr("attribute_list_old")) {
								attrListOldOverflow = d2Col1.getLabel("attribute_list_old");
							}
							if (d2Col1.hasAttr("attribute_list")) {
								attrListOverflow = d2Col1.getLabel("attribute_list");
							}
						}
					}
				}
				// Rows whose filter_depth is 0 are dropped. getListTreeNode applies the same rule.
				if (d2Col.hasAttr("filter_depth") && d2Col.getInt("filter_depth") == 0) {
					continue;
				}
				// r_folder_path comes back either as a list of values or as a single IDfValue. A
				// row whose list is empty is skipped entirely.
				Object tmpValue = d2Col.getValue(DfDocbaseConstants.R_FOLDER_PATH);
				if (tmpValue instanceof List && (tmpValue == null || ((List<?>) tmpValue).isEmpty())) {
					continue;
				}
				Item item = getItem(d2Col, listColNames, listSelectedId, checkChildren, d2cPreferences,
						propertyStyles);
				// The overflow text is concatenated onto the values already read from the row,
				// giving the full old and new attribute lists.
				if (attrListOldOverflow != null || attrListOverflow != null) {
					List<Attribute> attrs = item.getAttributes();
					Attribute attrListOld = AttributeUtils.getAttributeFromList(attrs, "attribute_list_old");
					if ((attrListOld != null) && (attrListOldOverflow != null)) {
						attrListOld.setValue(attrListOld.getValue() + attrListOldOverflow);
					}
					Attribute attrList = AttributeUtils.getAttributeFromList(attrs, "attribute_list");
					if ((attrList != null) && (attrListOverflow != null)) {
						attrList.setValue(attrList.getValue() + attrListOverflow);
					}
				}
				// The first folder-type row found in this call refreshes the child cache of the
				// context's first object. The flag keeps this from happening again for later rows.
				if (!hasAtleastOneSubFolder && item != null) {
					IDfId objectId = DfUtil.toId(item.getId());
					if (AttributeUtils.DM_FOLDER == objectId.getTypePart()) {
						hasAtleastOneSubFolder = true;
						if (d2fsContext.getFirstObject() != null) {
							LOG.debug(new StringBuilder("clearing cache for folderId:")
									.append(d2fsContext.getFirstObject().getObjectId()).toString());
							FolderCache.setChildren(session, d2fsContext.getFirstObject().getObjectId(),
									"folder", true);
						}
					}
				}
				// With more than one folder path, the row becomes one clone per path, each showing
				// that path's secured location. isAddedinResult keeps only the last call's result.
				// A list with exactly one path adds no clone, so the original item is added
				// instead.
				boolean isAddedinResult = false;
				if (tmpValue instanceof List) {
					List<IDfValue> listOfFolderPaths = (List<IDfValue>) tmpValue;
					if (d2Col.hasAttr(DfDocbaseConstants.R_FOLDER_PATH) && listOfFolderPaths != null
							&& listOfFolderPaths.size() > 1) {

						for (IDfValue val : listOfFolderPaths) {
							isAddedinResult = addAllPathLocations(session, val, item, result);
						}
					}
				} else {
					IDfValue folderPath = (IDfValue) tmpValue;
					if (d2Col.hasAttr(DfDocbaseConstants.R_FOLDER_PATH) && folderPath != null) {
						isAddedinResult = addAllPathLocations(session, folderPath, item, result);
					}
				}

				// Each row therefore appears either as its per-path clones or once as itself,
				// never both.
				if (!isAddedinResult) {
					result.add(item);
				}
			}
			return result;
		}
		if (dataSource instanceof D2InboxManager) {
			D2InboxManager inbox = (D2InboxManager) dataSource;
			// A static switch adds the workflow columns to the caller's list, so each inbox item
			// also gets those attributes.
			if (D2InboxManager.includeWorkflowConfigName) {
				listColNames.add("workflow_config_name");
				listColNames.add("workflow_id");
				listColNames.add("workflow_name");
			}

			ID2cPreferences preferences = d2fsContext.getPreferences();
			D2DateFormat dateFormat = preferences.getD2DateFormat();
			// Queue entries are read by index from 0 to getCount() - 1, one item each, in inbox
			// order.
			for (int queueIndex = 0; queueIndex < inbox.getCount(); queueIndex++) {
				Item item = getItem(inbox, queueIndex, listColNames, listSelectedId, viewMode, dateFormat,
						propertyStyles);
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Clones the item through serialization, so each copy's attributes can change without touching
	 * the original. It then replaces every r_folder_path attribute value with the secured location
	 * for this path and adds the clone once per matching attribute. Items with zero or one
	 * attribute are skipped, and the method returns false.
	 */
	private boolean addAllPathLocations(IDfSession session, IDfValue idfValue, Item item, List<Item> result) {
		boolean isAddedinResult = false;
		String loc = DfcObjectUtils.getSecureLocation(session, idfValue.asString());
		Item docItemObj = (Item) SerializationUtils.clone(item);
		List<Attribute> atrr = docItemObj.getAttributes();
		if ((atrr != null) && (atrr.size() > 1)) {
			for (Attribute attrVal : atrr) {
				if (attrVal != null) {
					if (DfDocbaseConstants.R_FOLDER_PATH.equals(attrVal.getName())) {
						attrVal.setValue(loc);
						result.add(docItemObj);
						isAddedinResult = true;
					}
				}
			}
			return isAddedinResult;
		}
		return isAddedinResult;
	}

	/**
	 * Reads the property_styles entry from the cached image values and returns it only when it is
	 * a Map. Keys are hash codes of an attribute name joined with a value, and values are rule
	 * arrays read by createRenderingOption.
	 */
	public Map<Integer, String[]> getPropertyStyles(D2fsContext d2fsContext) throws DfException, D2fsException {
		Map<String, Serializable> graphicRules = D2X3ImageCache.getValues(d2fsContext);
		Serializable graphicData = (graphicRules != null) ? graphicRules.get("property_styles") : null;
		return (graphicData != null && graphicData instanceof Map) ? (Map<Integer, String[]>) graphicData : null;
	}

	/**
	 * Looks up a style rule by the hashCode of the unqualified attribute name followed by the
	 * value text. For example, name "dm_document.a_status" with value "Draft" looks up
	 * "a_statusDraft".hashCode(). Returns the rule's option, or null when nothing matches.
	 */
	private RenderingOption getRenderingOption(Map<Integer, String[]> mappingPropertyStyles, String attrName,
			Object valueObject, DateFormat dateformat) {
		String attrValue = null;
		boolean isRepeating = (valueObject != null && valueObject instanceof List);
		// For repeating values, each non-null element is turned into text and tested in order. The
		// first element with a matching rule decides the option.
		if (isRepeating) {
			List<Object> values = (List<Object>) valueObject;
			for (Object objectValue : values) {
				if (objectValue != null) {
					attrValue = null;
					// Dates are formatted with the given format, so rules for date columns must be
					// keyed on the formatted text.
					if (objectValue instanceof Date) {
						Date date = ((Date) objectValue);
						attrValue = dateformat.format(date);
					} else if (objectValue instanceof IDfValue && (((IDfValue) objectValue)).getDataType() == IDfValue.DF_TIME) {
						IDfTime date = ((IDfValue) objectValue).asTime();
						if (!date.isNullDate()) {
							attrValue = dateformat.format(date.getDate());
						} else {
							attrValue = "";
						}
					} else if (objectValue instanceof IDfValue) {
						attrValue = getDfValueAsString((IDfValue) objectValue);
					} else {
						attrValue = objectValue.toString();
					}
					if (attrValue != null) {
						// Only the part after the last dot is kept. After the first element the
						// name has no dots, so later elements reuse it as it is.
						if (attrName != null && attrName.contains(".")) {
							String[] arrtNameFragments = attrName.split("\\.");
							attrName = arrtNameFragments[arrtNameFragments.length - 1];
						}
						int hashCode = new StringBuilder(String.valueOf(attrName)).append(attrValue).toString()
								.hashCode();
						if (mappingPropertyStyles.containsKey(hashCode)) {
							String[] propertyStyleRule = mappingPropertyStyles.get(hashCode);
							return createRenderingOption(propertyStyleRule);
						}
					}
				}
			}
			return null;
		} else {
			// A null value gives "", so the key is the name alone. A value that is neither String
			// nor IDfValue also ends up as "", because getDfValueAsString(null) returns "".
			attrValue = (valueObject != null && valueObject instanceof String) ? (String) valueObject : null;
			if (valueObject == null) {
				attrValue = "";
			}
			if (attrValue == null) {
				IDfValue value = (valueObject != null && valueObject instanceof IDfValue) ? (IDfValue) valueObject
						: null;
				attrValue = getDfValueAsString(value);
			}
		}
		if (attrName != null && attrName.contains(".")) {
			String[] arrtNameFragments = attrName.split("\\.");
			attrName = arrtNameFragments[arrtNameFragments.length - 1];
		}
		int hashCode = new StringBuilder(String.valueOf(attrName)).append(attrValue).toString().hashCode();
		if (mappingPropertyStyles.containsKey(hashCode)) {
			String[] propertyStyleRule = mappingPropertyStyles.get(hashCode);
			return createRenderingOption(propertyStyleRule);
		}
		return null;
	}

	/**
	 * Gives booleans as "true" or "false", and integers, strings and ids as their string form.
	 * Doubles use Double.toString, so 2 becomes "2.0". Any other data type, including times,
	 * yields "".
	 */
	private String getDfValueAsString(IDfValue value) {
		if (value == null) {
			return "";
		}
		String sValue = "";
		int type = value.getDataType();
		switch (type) {
		case IDfValue.DF_BOOLEAN:
			sValue = Boolean.toString(value.asBoolean());
			break;
		case IDfValue.DF_INTEGER:
		case IDfValue.DF_STRING:
		case IDfValue.DF_ID:
			sValue = value.asString();
			break;
		case IDfValue.DF_DOUBLE:
			sValue = Double.toString(value.asDouble());
			break;
		default:
			break;
		}
		return sValue;
	}

	/**
	 * The rule array needs at least five entries. Entry 0 becomes the key, 2 the font color, 3 the
	 * icon-only flag and 4 the icon class; entry 1 is not read here. Boolean.valueOf gives true
	 * only for "true" in any letter case.
	 */
	private RenderingOption createRenderingOption(String[] propertyStyleRule) {
		RenderingOption rendering = new RenderingOption();
		rendering.setKey(propertyStyleRule[0]);
		rendering.setFontColor(propertyStyleRule[2]);
		rendering.setIconOnly(Boolean.valueOf(propertyStyleRule[3]));
		rendering.setIconClass(propertyStyleRule[4]);
		return rendering;
	}

	/**
	 * Passes no column list, so the nodes carry no column attributes.
	 */
	public List<Node> getListTreeNode(D2fsContext d2fsContext, String dql, String checkChildren)
			throws DfException, D2fsException {
		return getListTreeNode(d2fsContext, null, dql, checkChildren);
	}

	/**
	 * Runs the query without extra columns and builds one node per row, skipping rows whose
	 * filter_depth is 0. Attributes are filled only when listColNames is given.
	 */
	public List<Node> getListTreeNode(D2fsContext d2fsContext, List<String> listColNames, String dql,
			String checkChildren) throws DfException, D2fsException {
		List<Node> result = new ArrayList<>();
		IDfSession session = d2fsContext.getSession();
		D2Query d2Query = new D2Query(session);
		ID2cPreferences preferences = d2fsContext.getPreferences();
		d2Query.setMapping(D2AttributeMappingCache.getMapping(session));
		ID2Collection d2Col = d2Query.execute(dql, null, false);
		while (d2Col.next()) {
			if (d2Col.hasAttr("filter_depth") && d2Col.getInt("filter_depth") == 0) {
				continue;
			}
			result.add(getTreeNode(d2Col, listColNames, false, checkChildren, preferences));
		}
		return result;
	}

	public Node getTreeNode(ID2Collection d2Col, String checkChildren, ID2cPreferences preferences)
			throws DfException {
		return getTreeNode(d2Col, false, checkChildren, preferences);
	}

	public Node getTreeNode(ID2Collection d2Col, boolean isForceFormat, String checkChildren,
			ID2cPreferences preferences) throws DfException {
		return getTreeNode(d2Col, null, isForceFormat, checkChildren, preferences);
	}

	/**
	 * Builds a tree node from the current row. When the row has no r_object_type column, the type
	 * name is derived from the object id. Version labels are set only for ids that are neither
	 * cabinets nor folders. Columns are filled without style rules, so no RenderingOptions are
	 * produced. Queue-item rows store their read state as a style attribute rather than on the
	 * node.
	 */
	public Node getTreeNode(ID2Collection d2Col, List<String> listColNames, boolean isForceFormat, String checkChildren,
			ID2cPreferences preferences) throws DfException {
		String strObjectId = d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_ID)
				? d2Col.getString(DfDocbaseConstants.R_OBJECT_ID) : null;
		IDfId objectId = d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_ID) ? d2Col.getId(DfDocbaseConstants.R_OBJECT_ID)
				: null;
		String type = d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_TYPE)
				? d2Col.getString(DfDocbaseConstants.R_OBJECT_TYPE)
				: DfTypeUtil.getTypeName(DfUtil.toId(strObjectId));
		String objectName = d2Col.hasAttr(DfDocbaseConstants.OBJECT_NAME)
				? d2Col.getLabel(DfDocbaseConstants.OBJECT_NAME) : null;
		String icon = IconUtils.getIcon(d2Col, isForceFormat);
		String lock = getLock(d2Col);
		boolean isImmutable = isImmutable(d2Col);
		boolean hasChildren = hasChildren(d2Col, checkChildren);
		Node result = getTreeNode(strObjectId, type, lock, icon, objectName, isImmutable, hasChildren);
		// Set Version Label to Node
		if (objectId != null && objectId.getTypePart() != AttributeUtils.DM_CABINET && objectId.getTypePart() != AttributeUtils.DM_FOLDER) {
			if (d2Col.hasAttr(DfDocbaseConstants.R_VERSION_LABEL)
					&& d2Col.hasAttr(DfDocbaseConstants.R_VERSION_LABEL)) {
				Object obj = d2Col.getValue(DfDocbaseConstants.R_VERSION_LABEL);
				// getVersionLabel returns the first value that is a version number. A label-only
				// value leaves the version unset.
				String versionLabel = getVersionLabel(obj);
				if (versionLabel != null) {
					result.setVersion(versionLabel);
				}
			}
		}
		if (listColNames != null) {
			List<Attribute> attributes = result.getAttributes();
			fillAttributesFromCollection(d2Col, listColNames, attributes, preferences, null, null);
			if (d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_ID)) {
				IDfId robjectId = d2Col.getId(DfDocbaseConstants.R_OBJECT_ID);
				int typePart = robjectId.getTypePart();
				// queue item
				if (typePart == 27) {
					if (d2Col.hasAttr("item_type") && d2Col.hasAttr("task_state")) {
						String taskState = d2Col.getString("task_state");
						// The attribute is added only when the task is not acquired, so acquired
						// tasks carry no acquired attribute at all.
						if (!taskState.equals("acquired")) {
							attributes.add(AttributeUtils.createAttribute("acquired", false));
						}
						String category = d2Col.getValue("item_name").toString();
						attributes.add(AttributeUtils.createAttribute("task_category", category));
						// Bit 1 tested against instruction_page decides whether the entry is shown
						// as read or unread.
						boolean readState = DfQueueItemEx.isFlagOn(1, d2Col.getInt("instruction_page"));
						if (readState) {
							attributes.add(AttributeUtils.createAttribute("style", "read"));
						} else {
							attributes.add(AttributeUtils.createAttribute("style", "unread"));
						}

					}
				}
			}
		}
		return result;
	}

	/**
	 * Turns each requested column of the current row into an Attribute, testing value shapes in a
	 * fixed order. The shapes are: Java Date, single time, list of times, repeating time column,
	 * integer or double whose label equals its raw text, and finally the display label.
	 * Column-independent extras and virtual-document numbering come after the loop.
	 * renderingOptions must be non-null whenever propertyStyles is non-empty.
	 */
	private void fillAttributesFromCollection(ID2Collection d2Col, List<String> listColNames,
			List<Attribute> attributes, ID2cPreferences preferences, List<RenderingOption> renderingOptions,
			Map<Integer, String[]> propertyStyles) throws DfException {
		for (int i = 0; i < listColNames.size(); i++) {
			String colName = listColNames.get(i);
			Object value = d2Col.getValue(colName);
			// An aliased name such as "dm_document.object_name" falls back to the text after the
			// first dot, "object_name". The attribute is then created under that short name.
			if (value == null && colName != null && colName.contains(".")) {
				// if value is null check if we have an alias to the actual
				// attribute name.
				colName = colName.substring(colName.indexOf(".") + 1);
				value = d2Col.getValue(colName);
			}
			if (value != null) {
				Attribute attribute = null;
				RenderingOption renderingOption = null;
				boolean isRawValue = true;
				List valueList = null;
				if (value instanceof List) {
					valueList = (List) value;
					// An empty list is treated like a non-list, so it falls through to the later
					// branches.
					if (valueList != null && valueList.size() == 0) {
						valueList = null;
					}
				}
				IDfAttr column = d2Col.getResultEntry().getAttr(colName);
				if (value instanceof Date) {
					DateFormat dateFormat = d2Col.getDateFormat().getDateFormat(true);
					attribute = AttributeTimeUtils.createAttribute(colName, (Date) value, dateFormat);
				} else if (value instanceof IDfValue && (((IDfValue) value)).getDataType() == IDfValue.DF_TIME) {
					attribute = new Attribute();
					attribute.setName(colName);
					IDfTime time = ((IDfValue) value).asTime();
					attribute.setType(AttributeUtils.DF_TIME);
					DateFormat dateFormat = d2Col.getDateFormat().getDateFormat(true);
					attribute.setFormat(((SimpleDateFormat) dateFormat).toPattern());
					LOG.debug("fillAttributesFromCollection :: time = {}", time);
					if (!time.isNullDate()) {
						LOG.debug("fillAttributesFromCollection :: time.getDate() = {} and dateFormat = {}",
								time.getDate(), dateFormat);
					}
					// A null repository date gives an empty value and no time in milliseconds.
					// Otherwise the value is formatted text and the time field holds the epoch
					// milliseconds for client-side sorting or formatting.
					if (!time.isNullDate() && time.getDate() != null) {
						String dateVal = DateUtil.toString(time.getDate(), dateFormat);
						attribute.setValue(dateVal);
						attribute.setTime(time.getDate().getTime());
					} else {
						attribute.setValue("");
					}
				} else if (valueList != null && valueList.get(0) instanceof IDfValue
						&& (((IDfValue) valueList.get(0)).getDataType() == IDfValue.DF_TIME)) {
					attribute = new Attribute();
					attribute.setName(colName);
					IDfTime time = ((IDfValue) valueList.get(0)).asTime();
					attribute.setType(AttributeUtils.DF_TIME);
					DateFormat dateFormat = d2Col.getDateFormat().getDateFormat(true);
					attribute.setFormat(((SimpleDateFormat) dateFormat).toPattern());
					// Only the first value is checked for a null date. If it is null, the whole
					// attribute is empty; otherwise every value is formatted and joined with the ¬
					// separator, for example "d1¬d2". The time field comes from the first value.
					if (!time.isNullDate()) {
						String dateVal = null;
						ArrayList<String> valueCol = new ArrayList<>();
						for (int j = 0; j < valueList.size(); j++) {
							IDfTime timeVal = ((IDfValue) valueList.get(j)).asTime();
							valueCol.add(DateUtil.toString(timeVal.getDate(), dateFormat));
						}

						dateVal = String.join("\u00ac", valueCol);

						attribute.setValue(dateVal);
						attribute.setTime(time.getDate().getTime());
						attribute.setIsRepeating(true);
					} else {
						attribute.setValue("");
					}
				} else if (column != null && column.getDataType() == IDfType.DF_TIME && column.isRepeating()) {
					// The column metadata says repeating time, but the value was not a list of
					// time values, so the display label is used. The separator is set to ¬ only
					// for this read and then restored, so other readers of the collection keep
					// their own separator.
					String repeatingSep = null;

					if (d2Col instanceof D2Collection) {
						repeatingSep = ((D2Collection) d2Col).getRepeatingSeparator();
						((D2Collection) d2Col).setRepeatingSeparator("\u00ac");
					}

					String colLabel = d2Col.getLabel(colName);

					if (d2Col instanceof D2Collection) {
						((D2Collection) d2Col).setRepeatingSeparator(repeatingSep);
					}

					// An empty label leaves attribute unset in this branch.
					if (!StringUtil.isNullOrEmpty(colLabel)) {
						DateFormat dateFormat = d2Col.getDateFormat().getDateFormat(true);
						String pattern = ((SimpleDateFormat) dateFormat).toPattern();
						attribute = new Attribute();
						attribute.setName(colName);
						attribute.setFormat(pattern);
						attribute.setType(AttributeUtils.DF_TIME);
						attribute.setValue(colLabel);

						if (value instanceof List) {
							attribute.setIsRepeating(true);
						}
					}

				} else if (value instanceof IDfValue && ((IDfValue) value).getDataType() == IDfValue.DF_INTEGER
						&& ((IDfValue) value).asString().equals(d2Col.getLabel(colName))) {
					attribute = AttributeUtils.createAttribute(colName, ((IDfValue) value).asInteger());
				} else if (column != null && column.getDataType() == IDfType.DF_DOUBLE && value instanceof IDfValue
						&& ((IDfValue) value).asString().equals(d2Col.getLabel(colName))) {
					attribute = AttributeUtils.createAttribute(colName, value.toString());
				} else {
					// Here the mapped label is used, with repeating values joined by ¬. isRawValue
					// false makes style matching below use the raw value rather than this label.
					isRawValue = false;
					String repeatingSep = null;
					
					if (d2Col instanceof D2Collection) {
						repeatingSep = ((D2Collection) d2Col).getRepeatingSeparator();
						((D2Collection) d2Col).setRepeatingSeparator("\u00ac");
					}

					attribute = AttributeUtils.createAttribute(colName, d2Col.getLabel(colName));
					
					if (d2Col instanceof D2Collection) {
						((D2Collection) d2Col).setRepeatingSeparator(repeatingSep);
					}

					if (value instanceof List) {
						attribute.setIsRepeating(true);
					}
				}
				attributes.add(attribute);
				// Attributes built from raw or formatted values are styled on the attribute's
				// value. Label-built attributes are styled on the original value object.
				if (propertyStyles != null && !propertyStyles.isEmpty()) {
					renderingOption = getRenderingOption(propertyStyles, colName,
							isRawValue && attribute != null ? attribute.getValue() : value,
							d2Col.getDateFormat().getDateFormat(true));
					if (renderingOption != null) {
						renderingOptions.add(renderingOption);
					}
				}
				// Size columns, plain or qualified, get a camel-cased companion. A size of 0
				// becomes an empty value rather than a number.
				if (colName.endsWith(".r_content_size") || colName.equals("r_content_size")) {
					int size = d2Col.getInt(colName);
					if (size == 0) {
						attributes.add(AttributeUtils.createAttribute("rContentSize", ""));
					} else {
						attributes.add(AttributeUtils.createAttribute("rContentSize", size));
					}
				} else if (colName.endsWith(".r_full_content_size") || colName.equals("r_full_content_size")) {
					double size = d2Col.getDouble(colName);
					if (size == 0) {
						attributes.add(AttributeUtils.createAttribute("rFullContentSize", ""));
					} else {
						attributes.add(AttributeUtils.createAttribute("rFullContentSize", size));
					}
				} else if (colName.endsWith(".full_content_size") || colName.equals("full_content_size")) {
					double size = d2Col.getDouble(colName);
					if (size == 0) {
						attributes.add(AttributeUtils.createAttribute("fullContentSize", ""));
					} else {
						attributes.add(AttributeUtils.createAttribute("fullContentSize", size));
					}
				}
			}
		}

		// These extras come from the row whether or not they were requested. Empty strings are
		// skipped. The columns r_assembled_from_id, summary and matchingTerms are added only when
		// not already among the requested columns, which avoids duplicates.
		if (d2Col.hasAttr("r_object_type")) {
			String type = d2Col.getString("r_object_type");
			if (!StringUtil.isNullOrEmpty(type)) {
				attributes.add(AttributeUtils.createAttribute("rObjectType", type));
			}
		}

		if (d2Col.hasAttr("a_content_type")) {
			String type = d2Col.getString("a_content_type");
			if (!StringUtil.isNullOrEmpty(type)) {
				attributes.add(AttributeUtils.createAttribute("aContentType", type));
			}
		}

		if (d2Col.hasAttr("r_is_virtual_doc")) {
			Boolean isVirtualDoc = d2Col.getBoolean("r_is_virtual_doc");
			attributes.add(AttributeUtils.createAttribute("rIsVirtualDoc", isVirtualDoc));
		}

		if (d2Col.hasAttr("r_link_cnt")) {
			int count = d2Col.getInt("r_link_cnt");
			attributes.add(AttributeUtils.createAttribute("rLinkCnt", count));
		}

		if (d2Col.hasAttr("r_assembled_from_id") && !listColNames.contains("r_assembled_from_id")) {
			String id = d2Col.getString("r_assembled_from_id");
			if (id != null && !"0000000000000000".equals(id)) {
				attributes.add(AttributeUtils.createAttribute("rAssembledFromId", id));
			}
		}

		if (d2Col.hasAttr("a_application_type")) {
			String type = d2Col.getString("a_application_type");
			if (!StringUtil.isNullOrEmpty(type)) {
				attributes.add(AttributeUtils.createAttribute("aApplicationType", type));
			}
		}

		if (d2Col.hasAttr("summary") && !listColNames.contains("summary")) {
			attributes.add(AttributeUtils.createAttribute("summary", d2Col.getLabel("summary")));
		}

		if (d2Col.hasAttr(MATCHING_TERMS) && !listColNames.contains(MATCHING_TERMS)) {
			attributes.add(AttributeUtils.createAttribute(MATCHING_TERMS, d2Col.getLabel(MATCHING_TERMS)));
		}

		// Numbering runs only when the row has a depth column and the preference to show
		// virtual-document numbers is on. A depth of 0 drops any associateId attribute and adds no
		// number.
		if (d2Col.hasAttr(DEPTH) && preferences.isVdShowNumber()) {
			int depth = d2Col.getInt(DEPTH);
			attributes.add(AttributeUtils.createAttribute(DEPTH, depth));
			if (depth == 0) {
				attributes.remove(AttributeUtils.getAttributeFromList(attributes, "associateId"));
			}
			// pos indexes the counter for this depth. It expects rows in tree order, each at most
			// one level deeper than the previous. For example, depths 1, 2, 2, 1 give [1] then
			// "1", [1,1] then "1.1", [1,2] then "1.2", and [2] then "2".
			final int pos = depth - 1;
			if (pos >= 0) {
				// If a counter already exists at this depth, it is incremented and all deeper
				// counters are discarded. Otherwise, one level deeper than before, a new counter
				// starts at 1.
				if (m_vdNumber.size() != pos) {
					int number = m_vdNumber.get(pos);
					number++;
					m_vdNumber.set(pos, new Integer(number));
					for (int i = m_vdNumber.size() - 1; i > pos; i--) {
						m_vdNumber.remove(i);
					}
				} else {
					m_vdNumber.add(pos, new Integer(1));
				}
				StringBuilder vdNumber = new StringBuilder();
				for (int i = 0; i < m_vdNumber.size(); i++) {
					if (i != 0) {
						vdNumber.append('.');
					}
					vdNumber.append(m_vdNumber.get(i));
				}
				attributes.add(AttributeUtils.createAttribute("vd_number", vdNumber.toString()));
			}
		}
	}

	/**
	 * Builds an item for one persistent object by wrapping it in a collection with ¬ as the
	 * repeating separator. It fills attributes under the short attribute names, then
	 * populateColumnValues renames them back to the requested column names. Lock and icon stay
	 * null and all flags stay false.
	 */
	public Item getItem(D2fsContext d2fsContext, IDfPersistentObject persistentObject, List<String> listColNames)
			throws DfException, D2fsException {
		IDfMapping mapping = D2AttributeMappingCache.getMapping(d2fsContext.getSession());
		ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
		D2Collection d2Col = new D2Collection(persistentObject, mapping, d2cPreferences.getD2DateFormat(), "\u00ac");
		Map<String, List<String>> attributeMap = getMapOfAttributes(listColNames);
		String strObjectId = d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_ID)
				? d2Col.getString(DfDocbaseConstants.R_OBJECT_ID) : null;
		String type = d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_TYPE)
				? d2Col.getString(DfDocbaseConstants.R_OBJECT_TYPE)
				: DfTypeUtil.getTypeName(DfUtil.toId(strObjectId));
		Item result = getItem(strObjectId, type, null, null, false, false, false, false);
		List<Attribute> attributes = new ArrayList<>();
		fillAttributesFromCollection(d2Col, attributeMap.keySet(), attributes);
		populateColumnValues(attributes, attributeMap, result.getAttributes());
		return result;
	}

	/**
	 * Attributes whose name is not a key of attributeMap, such as the size companions, pass
	 * through unchanged. A key mapped to one column renames the attribute; a key mapped to several
	 * columns gets one copy per column. Handled keys are removed, so the second loop adds empty
	 * attributes for columns the object did not have. attributeMap is changed by this call.
	 */
	private void populateColumnValues(List<Attribute> attributes, Map<String, List<String>> attributeMap,
			List<Attribute> resultAttributes) {
		for (Attribute attribute : attributes) {
			if (!attributeMap.containsKey(attribute.getName())) {
				resultAttributes.add(attribute);
				continue;
			}
			String attributeName = attribute.getName();
			List<String> columnNames = attributeMap.get(attributeName);
			if (columnNames.size() == 1) {
				attribute.setName(columnNames.get(0));
				resultAttributes.add(attribute);
			} else {
				columnNames.forEach(columnName -> {
					Attribute attr = AttributeUtils.createAttribute(attribute);
					attr.setName(columnName);
					resultAttributes.add(attr);
				});
			}
			attributeMap.remove(attributeName);
		}

		for (String attr : attributeMap.keySet()) {
			for (String columnName : attributeMap.get(attr)) {
				resultAttributes.add(AttributeUtils.createAttribute(columnName, ""));
			}
		}
	}

	/**
	 * Handles only the columns the collection has, in set order. Single time values keep their
	 * label plus the date pattern. Booleans become 1 or 0. Values whose label equals the raw
	 * string keep that string with its data type, and others use the label. Repeating values use
	 * the joined label, typed from the first element, with boolean lists rewritten as "1¬0"-style
	 * text.
	 */
	private void fillAttributesFromCollection(ID2Collection d2Col, Set<String> listColNames, List<Attribute> attributes)
			throws DfException {
		DateFormat dateFormat = d2Col.getDateFormat().getDateFormat(true);
		for (String colName : listColNames) {
			if (d2Col.hasAttr(colName)) {
				Object objectValue = d2Col.getValue(colName);
				boolean isRepeating = objectValue instanceof List;
				Attribute attribute;
				if (!isRepeating) {
					// A non-list value is cast to IDfValue here, so the collection is expected to
					// return IDfValue for single values.
					IDfValue value = (IDfValue) objectValue;
					if (value.getDataType() == IDfValue.DF_TIME) {
						attribute = AttributeUtils.createAttribute(colName, d2Col.getLabel(colName),
								IDfValue.DF_TIME);
						attribute.setFormat(((SimpleDateFormat) dateFormat).toPattern());
					} else if (value.getDataType() == IDfValue.DF_BOOLEAN) {
						int boolVal = value.asBoolean() ? 1 : 0;
						attribute = AttributeUtils.createAttribute(colName, boolVal);
					} else if (value.asString().equals(d2Col.getLabel(colName))) {
						attribute = AttributeUtils.createAttribute(colName, value.asString());
						attribute.setType(value.getDataType());
					} else {
						attribute = AttributeUtils.createAttribute(colName, d2Col.getLabel(colName));
					}
				} else {
					attribute = AttributeUtils.createAttribute(colName, d2Col.getLabel(colName));
					attribute.setIsRepeating(true);
					List<IDfValue> repeatingValues = (List<IDfValue>) objectValue;
					if (!repeatingValues.isEmpty()) {
						int type = repeatingValues.get(0).getDataType();
						if (type == IDfValue.DF_TIME) {
							attribute.setFormat(((SimpleDateFormat) dateFormat).toPattern());
						} else if (type == IDfValue.DF_BOOLEAN) {
							List<Integer> repBoolean = new ArrayList<>();
							for (IDfValue iDfValue : repeatingValues) {
								repBoolean.add(iDfValue.asBoolean() ? 1 : 0);
							}
							attribute.setType(IDfValue.DF_INTEGER);
							attribute.setValue(ArrayUtil.join(repBoolean, "\u00ac"));
						}
						if (type != IDfValue.DF_BOOLEAN) {
							attribute.setType(type);
						}
					}
				}
				attributes.add(attribute);
				addRawColumnAttribute(d2Col, colName, attributes);
			}
		}
	}

	/**
	 * Groups requested columns by the text after the last dot. For example,
	 * "dm_document.object_name" and "object_name" both map to key "object_name" with both names
	 * kept in request order.
	 */
	private Map<String, List<String>> getMapOfAttributes(List<String> listColNames) {
		Map<String, List<String>> attributeMap = new HashMap<>();
		for (String colName : listColNames) {
			String attrName;
			if (colName.contains(".")) {
				attrName = colName.substring(colName.lastIndexOf(".") + 1);
			} else {
				attrName = colName;
			}
			List<String> columns;
			if (attributeMap.containsKey(attrName)) {
				columns = attributeMap.get(attrName);
				columns.add(colName);
			} else {
				columns = new ArrayList<>();
				columns.add(colName);
				attributeMap.put(attrName, columns);
			}
		}

		return attributeMap;
	}

	/**
	 * Adds the same camel-cased companions as fillAttributesFromCollection, but only for exact,
	 * unqualified column names. Sizes of 0 again become empty values, and empty type strings are
	 * skipped.
	 */
	private void addRawColumnAttribute(ID2Collection d2Col, String colName, List<Attribute> attributes)
			throws DfException {
		switch (colName) {
		case "r_content_size": {
			int size = d2Col.getInt(colName);
			if (size == 0) {
				attributes.add(AttributeUtils.createAttribute("rContentSize", ""));
			} else {
				attributes.add(AttributeUtils.createAttribute("rContentSize", size));
			}
			break;
		}
		case "r_full_content_size": {
			double size = d2Col.getDouble(colName);
			if (size == 0) {
				attributes.add(AttributeUtils.createAttribute("rFullContentSize", ""));
			} else {
				attributes.add(AttributeUtils.createAttribute("rFullContentSize", size));
			}
			break;
		}
		case "full_content_size": {
			double size = d2Col.getDouble(colName);
			if (size == 0) {
				attributes.add(AttributeUtils.createAttribute("fullContentSize", ""));
			} else {
				attributes.add(AttributeUtils.createAttribute("fullContentSize", size));
			}
			break;
		}
		case "r_object_type": {
			String type = d2Col.getString("r_object_type");
			if (!StringUtil.isNullOrEmpty(type)) {
				attributes.add(AttributeUtils.createAttribute("rObjectType", type));
			}
			break;
		}
		case "a_content_type": {
			String type = d2Col.getString("a_content_type");
			if (!StringUtil.isNullOrEmpty(type)) {
				attributes.add(AttributeUtils.createAttribute("aContentType", type));
			}
			break;
		}
		case "r_is_virtual_doc": {
			Boolean isVirtualDoc = d2Col.getBoolean("r_is_virtual_doc");
			attributes.add(AttributeUtils.createAttribute("rIsVirtualDoc", isVirtualDoc));
			break;
		}
		case "r_link_cnt": {
			int count = d2Col.getInt("r_link_cnt");
			attributes.add(AttributeUtils.createAttribute("rLinkCnt", count));
			break;
		}
		case "a_application_type": {
			String type = d2Col.getString("a_application_type");
			if (!StringUtil.isNullOrEmpty(type)) {
				attributes.add(AttributeUtils.createAttribute("aApplicationType", type));
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Builds the header item describing the container being listed and stores it on docItems. A
	 * request parameter overrideContentId replaces contentId. A valid object id is fetched from
	 * the repository. Otherwise, for type "Repository", the icon is "repository" and the label is
	 * the repository description plus " (location)" when a location name exists. A new builder is
	 * used, so no checkout map or numbering is shared.
	 */
	public static void addUpperItem(DocItems docItems, D2fsContext d2fsContext, String contentId,
			String contentTypeName, String checkChildren) throws DfException, D2fsException {
		String overrideContentId = d2fsContext.getParameterParser().getStringParameter("overrideContentId", null);
		if (overrideContentId != null) {
			contentId = overrideContentId;
		}
		ContentBuilder builder = new ContentBuilder();
		IDfPersistentObject persistentObject = null;
		String defaultIcon = null;
		String defaultLabel = null;
		if (DfId.isObjectId(contentId)) {
			persistentObject = d2fsContext.getObject(contentId);
		} else if ("Repository".equals(contentTypeName)) {
			defaultIcon = "Repository".toLowerCase();
			defaultLabel = d2fsContext.getRepository().getDocbaseDescription();
			String location = d2fsContext.getLocationName();
			if (location != null) {
				defaultLabel = defaultLabel.concat(new StringBuilder(" (").append(location).append(")").toString());
			}
		}
		// With no persistent object, getLock returns null, immutability and children are false,
		// and the default icon is used.
		Item upperItem = builder.getItem(contentId, contentTypeName, builder.getLock(persistentObject),
				(persistentObject != null) ? IconUtils.getIcon(persistentObject, false, null) : defaultIcon, false,
				builder.isImmutable(persistentObject),
				builder.hasChildren(persistentObject, checkChildren, d2fsContext.getPreferences()), false);
		// A folder's object_name goes through the attribute mapping when one exists. The favorites
		// node, whose id is compared ignoring case, gets a fixed icon and a localized label.
		// Otherwise, the repository label is used when set.
		if (persistentObject instanceof IDfFolder) {
			IDfSession session = d2fsContext.getSession();
			IDfFolder folder = (IDfFolder) persistentObject;
			String objectName = folder.getObjectName();
			IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
			if (mapping != null) {
				objectName = mapping.getMappingValue(session, folder.getTypeName(), DfDocbaseConstants.OBJECT_NAME,
						objectName);
			}
			upperItem.getAttributes().add(AttributeUtils.createAttribute(DfDocbaseConstants.OBJECT_NAME, objectName));
		} else if (upperItem != null && upperItem.getId().equalsIgnoreCase("favorites_node")) {
			upperItem.setIcon("dm_cabinet node_favorites");
			upperItem.getAttributes().add(AttributeUtils.createAttribute(DfDocbaseConstants.OBJECT_NAME,
					d2fsContext.getDictionaryBundle(ID2Content.class, "Contents").getString("node_favorites")));
		} else if (defaultLabel != null) {
			upperItem.getAttributes().add(AttributeUtils.createAttribute(DfDocbaseConstants.OBJECT_NAME, defaultLabel));
		}
		docItems.setUpperItem(upperItem);
	}

	/**
	 * Builds the list item for the current row. It derives lock, icon, thumbnail, selection,
	 * immutability, children and reference flags. It sets version and all version labels for ids
	 * that are neither cabinets nor folders, then fills column attributes with styling. Queue-item
	 * rows get acquired and task category attributes, and their read state is set as the item's
	 * style.
	 */
	public Item getItem(ID2Collection d2Col, List<String> listColNames, Set<String> listSelectedId,
			String checkChildren, ID2cPreferences d2cPreferences, Map<Integer, String[]> propertyStyles)
					throws DfException {
		String strObjectId = d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_ID)
				? d2Col.getString(DfDocbaseConstants.R_OBJECT_ID) : null;
		String type = d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_TYPE)
				? d2Col.getString(DfDocbaseConstants.R_OBJECT_TYPE)
				: DfTypeUtil.getTypeName(DfUtil.toId(strObjectId));
		String thumbnailURL = getThumbnailURL(d2Col);
		String icon = IconUtils.getIcon(d2Col);
		String lock = getLock(d2Col);
		boolean isImmutable = isImmutable(d2Col);
		// An item is selected only when the caller's set contains its exact object id string.
		boolean isSelected = listSelectedId != null && strObjectId != null && listSelectedId.contains(strObjectId);
		boolean hasChildren = hasChildren(d2Col, checkChildren);
		boolean isReference = isReference(d2Col);
		Item result = getItem(strObjectId, type, lock, icon, isSelected, isImmutable, hasChildren, isReference);
		result.setThumbnail(thumbnailURL);
		if (strObjectId != null) {
			IDfId objectId = DfUtil.toId(strObjectId);
			if (objectId.getTypePart() != AttributeUtils.DM_CABINET && objectId.getTypePart() != AttributeUtils.DM_FOLDER) {
				if (d2Col.hasAttr(DfDocbaseConstants.R_VERSION_LABEL)) {
					Object obj = d2Col.getValue(DfDocbaseConstants.R_VERSION_LABEL);
					String versionLabel = getVersionLabel(obj);
					String versionLabels = getVersionLabels(obj);
					if (versionLabel != null) {
						result.setVersion(versionLabel);
					}
					if (versionLabels != null) {
						result.setVersionLabels(versionLabels);
					}
				}
			}
		}
		List<Attribute> attributes = result.getAttributes();
		List<RenderingOption> renderingOptions = result.getRenderingOptions();
		fillAttributesFromCollection(d2Col, listColNames, attributes, d2cPreferences, renderingOptions, propertyStyles);
		if (d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_ID)) {
			IDfId objectId = d2Col.getId(DfDocbaseConstants.R_OBJECT_ID);
			int typePart = objectId.getTypePart();
			// queue item
			if (typePart == 27) {
				if (d2Col.hasAttr("item_type") && d2Col.hasAttr("task_state")) {
					String taskState = d2Col.getString("task_state");
					if (!taskState.equals("acquired")) {
						attributes.add(AttributeUtils.createAttribute("acquired", false));
					}
					String category = d2Col.getValue("item_name").toString();
					attributes.add(AttributeUtils.createAttribute("task_category", category));
					boolean readState = DfQueueItemEx.isFlagOn(1, d2Col.getInt("instruction_page"));
					if (readState) {
						result.setStyle("read");
					} else {
						result.setStyle("unread");
					}
				}
			}
		}
		return result;
	}

	/**
	 * Joins all values of a repeating label with ¬; for example, ["1.0", "CURRENT"] gives
	 * "1.0¬CURRENT". A single string is returned only when it is a version number. Every other
	 * case, including an empty list, returns "", so the result is never null.
	 */
	private String getVersionLabels(Object obj) throws DfException {
		StringBuilder sb;
		if (obj instanceof String) {
			String versionLabel = (String) obj;
			if (DfObjectUtil.isVersionNumber(versionLabel)) {
				return versionLabel;
			}
		} else if (obj instanceof List) {
			List<Object> list = (List<Object>) obj;
			sb = new StringBuilder();
			if (list.size() > 0) {
				sb.append(list.get(0).toString());
				for (int i = 1; i < list.size(); i++) {
					sb.append("\u00ac").append(list.get(i).toString());
				}
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * Builds an item from queue entry index. The type comes from the object id, and the icon comes
	 * from task state, bitmask and item type. Lock is null and immutable, children and reference
	 * are false. It adds stamp, acquired, task_category, read style and optional priority, then
	 * one attribute per requested column, and finally secs_until_due.
	 */
	public Item getItem(D2InboxManager inbox, int index, List<String> listColNames, Set<String> listSelectedId,
			String viewMode, D2DateFormat dateFormat, Map<Integer, String[]> propertyStyles) throws DfException {
		String strObjectId = inbox.hasAttr(index, DfDocbaseConstants.R_OBJECT_ID)
				? inbox.getString(index, DfDocbaseConstants.R_OBJECT_ID) : null;
		String strAssociateId = inbox.hasAttr(index, ASSOCIATE_ID) ? inbox.getString(index, ASSOCIATE_ID) : null;
		String type = DfTypeUtil.getTypeName(DfUtil.toId(strObjectId));
		String icon = getIcon(inbox.getTaskState(index), inbox.getBitmask(index),
				inbox.getString(index, "item_type"), new DfId(strObjectId), viewMode);
		String lock = null;
		boolean isImmutable = false;
		boolean isSelected = listSelectedId != null && listSelectedId.contains(strObjectId);
		Item item = getItem(strObjectId, type, lock, icon, isSelected, isImmutable, false, false);
		List<Attribute> attributes = item.getAttributes();
		List<RenderingOption> renderingOptions = item.getRenderingOptions();
		if (strAssociateId != null) {
			attributes.add(AttributeUtils.createAttribute(ASSOCIATE_ID, strAssociateId, IDfValue.DF_ID));
		}
		String taskState = inbox.getTaskState(index);
		attributes.add(AttributeUtils.createAttribute("stamp", inbox.getString(index, "stamp")));
		attributes.add(AttributeUtils.createAttribute("acquired", taskState.equals("acquired")));
		String category = inbox.getString(index, "item_name");
		attributes.add(AttributeUtils.createAttribute("task_category", category != null ? category : ""));
		boolean readState = DfQueueItemEx.isFlagOn(1, inbox.getBitmask(index));
		if (readState) {
			item.setStyle("read");
		} else {
			item.setStyle("unread");
		}
		// priority is added here only when it was not requested, so the column loop does not
		// produce it twice.
		if (inbox.hasAttr(index, "priority") && !listColNames.contains("priority")) {
			attributes.add(AttributeUtils.createAttribute("priority", inbox.getInt(index, "priority")));
		}
		Attribute attribute;

		for (int i = 0; i < listColNames.size(); i++) {
			String colName = listColNames.get(i);
			IDfValue value = inbox.getDfValue(index, colName);
			if (value != null) {
				attribute = null;
				RenderingOption renderingOption = null;
				// Times become formatted text, or "" for a null date, with the date pattern and
				// epoch milliseconds when present. Other columns use the inbox's string value,
				// with null turned into "".
				if (value instanceof IDfValue && (value).getDataType() == IDfValue.DF_TIME) {
					IDfTime time = value.asTime();
					String sTime = "";
					if (!time.isNullDate()) {
						sTime = DateUtil.toString(time.getDate(), dateFormat.getDateFormat(true));
					}
					attribute = AttributeUtils.createAttribute(colName, sTime, IDfValue.DF_TIME);
					attribute.setFormat(((SimpleDateFormat) dateFormat.getDateFormat(true)).toPattern());
					if (!time.isNullDate()) {
						attribute.setTime(time.getDate().getTime());
					}
				} else {
					String sValue = inbox.getString(index, colName);
					attribute = AttributeUtils.createAttribute(colName, sValue != null ? sValue : "");
				}
				attributes.add(attribute);
				if (propertyStyles != null && !propertyStyles.isEmpty()) {
					renderingOption = getRenderingOption(propertyStyles, colName, attribute.getValue(),
							dateFormat.getDateFormat(true));
					if (renderingOption != null) {
						renderingOptions.add(renderingOption);
					}
				}
			}
		}

		// secs_until_due is the due time minus now in whole seconds, and it is negative once
		// overdue. A due date 90 seconds ahead gives 90. With no due date the value is "".
		IDfValue value = inbox.getDfValue(index, "due_date");
		IDfTime due = value.asTime();
		attribute = null;
		if (!due.isNullDate()) {
			IDfTime current = new DfTime();
			attribute = AttributeUtils.createAttribute("secs_until_due",
					secondsBetween(due.getDate().getTime(), current.getDate().getTime()));
		} else {
			attribute = AttributeUtils.createAttribute("secs_until_due", "");
		}
		attributes.add(attribute);
		return item;
	}

	/**
	 * Integer division truncates toward zero, so -1500 ms gives -1. The cast to int holds
	 * differences up to about 68 years.
	 */
	private int secondsBetween(long t1, long t2) {
		return (int) ((t1 - t2) / 1000);
	}

	/**
	 * Builds a space-separated list of icon classes: the type name of the object id, then a task
	 * or notification class. Manual and automatic items are tasks; acquired ones use the acquired
	 * variant, and a set bit 2 in the bitmask swaps in the rejected variant. taskState and
	 * itemType must be non-null. Classes starting with a digit get the prefix "Digit", and
	 * thumbnail view appends "Thumbnail" to each class. The list always has the type name, so the
	 * result is never null.
	 */
	public static String getIcon(String taskState, int bitmask, String itemType, IDfId objectId, String viewMode)
			throws DfException {
		String result = null;
		boolean isThumbnailView = viewMode != null && viewMode.equals("thumbnails");
		List<String> icons = new ArrayList<>();
		icons.add(DfTypeUtil.getTypeName(objectId));
		if (itemType.equals("manual") || itemType.equals("automatic")) {
			if (taskState.equals("acquired")) {
				icons.add("dm_task_acquired");
			} else {
				icons.add("dm_task");
			}
			if (DfQueueItemEx.isFlagOn(bitmask, 2)) {
				if (icons.contains("dm_task_acquired")) {
					icons.set(icons.indexOf("dm_task_acquired"), "dm_task_acquired_rejected");
				} else if (icons.contains("dm_task")) {
					icons.set(icons.indexOf("dm_task"), "dm_task_rejected");
				}
			}
		} else {
			if (taskState.equals("acquired")) {
				icons.add("dm_notification_acquired");
			} else {
				icons.add("dm_notification");
			}
		}
		if (icons.size() > 0) {
			StringBuilder buffer = new StringBuilder();
			for (int i = 0; i < icons.size(); i++) {
				if (i != 0) {
					buffer.append(' ');
				}
				String icon = icons.get(i);
				if (!StringUtil.isNullOrEmpty(icon) && Character.isDigit(icon.charAt(0))) {
					buffer.append("Digit");
				}
				buffer.append(icon);
				if (isThumbnailView) {
					buffer.append(THUMBNAIL);
				}
			}
			result = buffer.toString();
			return result;
		}
		return result;
	}

	/**
	 * A string counts only if it is a version number. For a list, the first element that is a
	 * version number wins. A DfValue is returned as its text without that check. Anything else
	 * gives null.
	 */
	private String getVersionLabel(Object obj) {
		if (obj instanceof String) {
			String versionLabel = (String) obj;
			if (DfObjectUtil.isVersionNumber(versionLabel)) {
				return versionLabel;
			}
		} else if (obj instanceof List) {
			List<Object> list = (List<Object>) obj;
			for (int i = 0; i < list.size(); i++) {
				String versionLabel = list.get(i).toString();
				if (DfObjectUtil.isVersionNumber(versionLabel)) {
					return versionLabel;
				}
			}
		} else if (obj instanceof DfValue) {
			DfValue dVal = (DfValue) obj;
			if (dVal != null) {
				return dVal.toString();
			}
		}
		return null;
	}

	/**
	 * Only sysobjects have a lock. A fresh builder is used here, so its checkout map is fetched
	 * for this call instead of being cached on this instance.
	 */
	public String getLock(IDfPersistentObject persistentObject) throws DfException {
		String result = null;
		if (persistentObject != null && persistentObject instanceof IDfSysObject) {
			ContentBuilder docList = new ContentBuilder();
			IDfSysObject sysObject = (IDfSysObject) persistentObject;
			result = docList.getLock(sysObject.getSession(), sysObject.getObjectId(), sysObject.getLockOwner());
		}
		return result;
	}

	/**
	 * The lock is set only when non-empty and immutability only when true, so those fields stay at
	 * their defaults otherwise.
	 */
	public Node getTreeNode(String id, String type, String lock, String icon, String label, boolean isImmutable,
			boolean hasChildren) {
		Node result = new Node();
		result.setId(id);
		result.setType(type);
		result.setIcon(icon);
		result.setLabel(label);
		if (lock != null && lock.length() != 0) {
			result.setLocked(lock);
		}
		if (isImmutable) {
			result.setImmutable(isImmutable);
		}
		result.setChildren(hasChildren);
		return result;
	}

	/**
	 * A null id is replaced by the all-zero id string, so every item carries an id for later
	 * parsing such as DfUtil.toId in getListItem.
	 */
	public Item getItem(String strObjectId, String type, String lock, String icon, boolean isSelected,
			boolean isImmutable, boolean hasChildren, boolean isReference) {
		Item result = new Item();
		result.setId(strObjectId == null ? "0000000000000000" : strObjectId);
		result.setType(type);
		result.setIcon(icon);
		if (lock != null && lock.length() != 0) {
			result.setLocked(lock);
		}
		result.setSelected(isSelected);
		result.setImmutable(isImmutable);
		result.setChildren(hasChildren);
		result.setIsReference(isReference);
		return result;
	}

	/**
	 * Returns false when checkChildren or the row is null, or when the row has no object id.
	 * Folders and cabinets ask FolderCache using checkChildren as the lookup kind. Type part 18
	 * counts as having children only when checkChildren is "group". Any other object has children
	 * only when its type is d2c_query.
	 */
	public boolean hasChildren(ID2Collection d2Col, String checkChildren) throws DfException {
		boolean result = false;
		if (checkChildren != null && d2Col != null) {
			IDfId objectId = null;
			if (d2Col.hasAttr("r_object_id")) {
				objectId = d2Col.getId(DfDocbaseConstants.R_OBJECT_ID);
			}
			if (objectId == null) {
				return result;
			}
			int objectTypePart = objectId.getTypePart();
			boolean isFolderSubType = (objectTypePart == AttributeUtils.DM_FOLDER || objectTypePart == AttributeUtils.DM_CABINET);
			if (isFolderSubType) {
				IDfSession session = d2Col.getSession();
				result = FolderCache.hasChildren(session, objectId, checkChildren);
				LOG.debug("isFolderSubType:" + isFolderSubType + ":::result:" + result + ":::::objectId" + objectId);
			} else if (objectTypePart == 18 && checkChildren.equals("group")) {
				result = true;
			} else {
				String type = d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_TYPE)
						? d2Col.getString(DfDocbaseConstants.R_OBJECT_TYPE) : DfTypeUtil.getTypeName(objectId);
				if (type.equals("d2c_query")) {
					result = true;
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * Only folders and cabinets can report children here, through FolderCache. Every other object,
	 * and a null object or checkChildren, gives false.
	 */
	public boolean hasChildren(IDfPersistentObject persistentObject, String checkChildren, ID2cPreferences preferences)
			throws DfException {
		boolean result = false;
		if (checkChildren != null && persistentObject != null) {
			IDfId objectId = null;
			if (persistentObject.hasAttr("r_object_id")) {
				objectId = persistentObject.getId(DfDocbaseConstants.R_OBJECT_ID);
			}
			if (objectId == null) {
				return result;
			}
			int objectTypePart = objectId.getTypePart();
			boolean isFolderSubType = (objectTypePart == AttributeUtils.DM_FOLDER || objectTypePart == AttributeUtils.DM_CABINET);
			if (isFolderSubType) {
				IDfSession session = persistentObject.getSession();
				result = FolderCache.hasChildren(session, objectId, checkChildren);
			}
			return result;
		}
		return result;
	}

	/**
	 * True when the immutable flag is set, or otherwise when the frozen flag is set. A row lacking
	 * both columns is mutable.
	 */
	public boolean isImmutable(ID2Collection d2Col) throws DfException {
		boolean result = false;
		if (d2Col.hasAttr("r_immutable_flag")) {
			result = d2Col.getBoolean("r_immutable_flag");
		}
		if (!result && d2Col.hasAttr("r_frozen_flag")) {
			result = d2Col.getBoolean("r_frozen_flag");
		}
		return result;
	}

	public boolean isImmutable(IDfPersistentObject persistentObject) throws DfException {
		boolean result = false;
		if (persistentObject != null) {
			if (persistentObject.hasAttr("r_immutable_flag")) {
				result = persistentObject.getBoolean("r_immutable_flag");
			}
			if (!result && persistentObject.hasAttr("r_frozen_flag")) {
				result = persistentObject.getBoolean("r_frozen_flag");
			}
		}
		return result;
	}

	/**
	 * False unless the row has an i_is_reference column set to true.
	 */
	public boolean isReference(ID2Collection d2Col) throws DfException {
		boolean result = false;
		if (d2Col.hasAttr("i_is_reference")) {
			result = d2Col.getBoolean("i_is_reference");
		}
		return result;
	}

	public boolean isReference(IDfPersistentObject persistentObject) throws DfException {
		boolean result = false;
		if (persistentObject != null && persistentObject.hasAttr("i_is_reference")) {
			result = persistentObject.getBoolean("i_is_reference");
		}
		return result;
	}

	/**
	 * The row must have an object id. A missing lock-owner column passes null, which makes the
	 * result null rather than None.
	 */
	public String getLock(ID2Collection d2Col) throws DfException {
		return getLock(d2Col.getSession(), d2Col.getId(DfDocbaseConstants.R_OBJECT_ID),
				d2Col.hasAttr(DfDocbaseConstants.R_LOCK_OWNER)
						? d2Col.getString(DfDocbaseConstants.R_LOCK_OWNER) : null);
	}

	/**
	 * A null owner gives null. A non-empty owner gives You or Another by exact comparison with the
	 * login user name. An empty owner on type part 8 or on documents consults the checkout map,
	 * giving YouLink or AnotherLink when an entry exists and None otherwise.
	 */
	public String getLock(IDfSession session, IDfId objectId, String lockOwner) throws DfException {
		String result = null;
		if (lockOwner != null) {
			if (lockOwner.length() == 0) {
				String userName = null;
				if (objectId.getTypePart() == 8 || objectId.getTypePart() == AttributeUtils.DM_DOCUMENT) {
					Map<IDfId, String> checkoutMap = getCheckoutDocument(session);
					userName = checkoutMap.get(objectId);
				}
				if (userName != null) {
					result = session.getLoginUserName().equals(userName) ? LOCK_BY_YOU_LINK : LOCK_BY_ANOTHER_LINK;
				} else {
					result = LOCK_BY_NONE;
				}
			} else {
				result = lockOwner.equals(session.getLoginUserName()) ? LOCK_BY_YOU : LOCK_BY_ANOTHER;
			}
		}
		return result;
	}

	/**
	 * Fetched once per instance and then reused, so checkouts made after the first call are not
	 * seen by this builder.
	 */
	public Map<IDfId, String> getCheckoutDocument(IDfSession session) throws DfException {
		if (m_checkoutMap == null)
			m_checkoutMap = D2LinkCheckout.getCheckoutDocument(session);
		return m_checkoutMap;
	}

	/**
	 * Reads the mfile_url2 alias added in thumbnail view. A list yields its first element, or null
	 * when empty; a String or IDfValue is taken as text. A missing column gives null.
	 */
	private String getThumbnailURL(ID2Collection d2Col) throws DfException {
		String result = null;
		Object thumbnailURLObject = d2Col.hasAttr("mfile_url2") ? d2Col.getValue("mfile_url2") : null;
		if (thumbnailURLObject instanceof List) {
			List<Object> thumbnailURLRepeatingValues = (List<Object>) thumbnailURLObject;
			result = (thumbnailURLRepeatingValues == null || thumbnailURLRepeatingValues.size() == 0) ? null
					: thumbnailURLRepeatingValues.get(0).toString();
		} else if (thumbnailURLObject instanceof String) {
			result = (String) thumbnailURLObject;
		} else if (thumbnailURLObject instanceof IDfValue) {
			result = thumbnailURLObject.toString();
		}

		return result;
	}
}
