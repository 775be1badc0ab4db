package com.emc.d2fs.dctm.dialogs.advancedsearch;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2.api.config.modules.search.D2SearchConfig;
import com.emc.d2.api.config.modules.search.ID2SearchConfig;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.config.search.ID2cQuery;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.utils.StringUtils;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.assistances.ListSearchAssistanceValues;
import com.emc.d2fs.dctm.ui.assistances.LoadSearchAttributes;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.x3.api.preferences.X3Preferences;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Search dialog
 */
public class AdvancedSearchDialog extends AbstractDialog implements ID2Dialog {

    /**
     * Used by setFolderPath and the criteria-restoring step, which both log their errors and
     * continue instead of failing the whole dialog.
     */
    private static final Logger LOG = LoggerFactory.getLogger(AdvancedSearchDialog.class.getName());

    /**
     * Names of criteria-table attributes that hold display labels. They run in parallel with the
     * stored operator and attr_value lists, in the same order and with the same separator.
     */
    public static final String ATTR_CONDITION_OPERATOR_LABEL = "operator_label";
    public static final String ATTR_CONDITION_ATTR_VALUE_LABEL = "attr_value_label";
    /**
     * Marker parentId for the whole repository. setFolderPath uses it directly as the folder path
     * instead of loading an object.
     */
    public static final String ENTIRE_REPOSITORY_ID = "Repository";

    @Override
    public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception {

        // Dialog field name to initial value; the superclass builder uses these to pre-fill
        // fields.
        Map<String, Object> defaultValues = new HashMap<String, Object>();
        IDfSession session = context.getSession();

        IDfId queryId = context.getFirstId();

        // A real id is replaced by the most recently modified d2c_query with the same object_name,
        // so opening any version of a saved search shows its newest version. Single quotes in the
        // id are doubled so it stays inside the DQL string literal.
        if ((queryId != DfId.DF_NULLID)
                && (!queryId.toString().equals("node_last_search"))) {
            // get r_object_id of last version object found, given a search object_name
            String latestModifiedObject = "d2c_query"
                    + " where object_name = (select object_name from d2c_query"
                    + " where r_object_id = '" + queryId.toString().replace("'", "''") + "')"
                    + " order by r_modify_date desc";
            IDfSysObject latestSysObject = (IDfSysObject) session.getObjectByQualification(latestModifiedObject);
            // getObjectByQualification yields null when no d2c_query matches; the null id then
            // leads to an empty search form.
            queryId = (latestSysObject != null) ? latestSysObject.getId("r_object_id") : DfId.DF_NULLID;
        }
        IDfPersistentObject perObj = null;
        ID2cQueryCommon queryCommon = null;

        URL dialogFile = context.getXmlDialogFile();
        MultiResourceBundle labelsBundle = context.getDialogBundle();
        // A repository object is loaded only for an object id, and queryCommon is set only if that
        // object is an ID2cQuery; any other object type opens a blank form. The "node_last_search"
        // marker instead loads the session's last search, which then also serves as perObj for
        // reading condition rows.
        if (queryId.isObjectId()) {
            perObj = session.getObject(queryId);
            if (perObj instanceof ID2cQuery) {
                queryCommon = (ID2cQueryCommon) session.getObject(queryId);
            }
        } else if (queryId.toString().equals("node_last_search")) {
            queryCommon = D2cQuery.getLastSearch(session);
            perObj = (IDfPersistentObject) queryCommon;
        }

        XmlNode result = null;
        if (queryCommon == null) {
            // open a new search form
            List<String> searchConfigList = D2SearchConfig.findValidConfigNames(session.getUser(null));
            Set<String> searchTypes = new HashSet<>();
            List<String> defaultSearchTypeList = new ArrayList<>();

            for (int i = 0; i < searchConfigList.size(); i++) {
                String configName = searchConfigList.get(i);
                ID2SearchConfig searchConfig = D2SearchConfig.getInstanceByName(session, configName);
                searchTypes.addAll(searchConfig.getSearchTypeNames());

                defaultSearchTypeList.addAll(searchConfig.getDefaultSearchTypeList());
            }
            // Add default search type
            if (defaultSearchTypeList.isEmpty() && !searchTypes.isEmpty() && searchTypes.size() == 1) {
                for (String searchType : searchTypes) {
                    defaultSearchTypeList.add(searchType);
                    break;
                }
            }

            if (!defaultSearchTypeList.isEmpty()) {
                defaultValues.put("searched_types", defaultSearchTypeList);
            }
            // The form is built before attributes are appended, because the criteria table node
            // only exists in the built XML.
            result = super.buildDialog(context, dialogFile, labelsBundle, null, defaultValues);
            setFolderPath(result, context);

            // loadSearchAttribute tolerates a missing criteria table and returns null, so a dialog
            // definition without that node still opens.
            if (!defaultSearchTypeList.isEmpty()) {
                XmlNode xmlNode = result.getXPathNode("content/tabs/tab/search-property-criteria-table");
                loadSearchAttribute(context, xmlNode, defaultSearchTypeList);
            }
            return result;

        } else {
            // open the previously saved search, or the last search
            defaultValues.put("is_last_search", new Boolean(queryCommon.isLastSearch()));
            defaultValues.put("permit", new Integer(queryCommon.getPermit()));
            defaultValues.put("is_public", new Boolean(queryCommon.isPublic()));
            defaultValues.put("is_wizard", new Boolean(queryCommon.getTypeName().endsWith("wizard")));
            defaultValues.put("share_search", new Boolean(queryCommon.isPublic()));
            defaultValues.put("wizard_search", new Boolean(queryCommon.getTypeName().endsWith("wizard")));

            // Stored query parameters go in after the flags, so a parameter with the same key
            // replaces a flag. The ID2cQuery fields and search_name below then replace any
            // parameter with their keys.
            defaultValues.putAll(queryCommon.getQueryParameters());

            if (queryCommon instanceof ID2cQuery) {
                ID2cQuery query = (ID2cQuery) queryCommon;
                defaultValues.put("order_by", query.getOrderBy());
                defaultValues.put("order_by_direction", query.getOrderByDirection());
                defaultValues.put("folder_path", query.getPathList());
                defaultValues.put("facets", query.getFacets());
            }

            // The last search is shown with an empty name field rather than its internal object
            // name.
            if (!queryCommon.isLastSearch()) {
                defaultValues.put("search_name", queryCommon.getObjectName());
            } else {
                defaultValues.put("search_name", "");
            }

            result = super.buildDialog(context, dialogFile, labelsBundle, null, defaultValues);
            setFolderPath(result, context);

            // overwrite the permit
            result.setAttribute("permit", queryCommon.getPermit());
            // Condition rows are restored only when the query has searched types, since the
            // table's available attributes come from those types.
            List<String> searchType = queryCommon.getSearchedTypes();
            if (searchType != null && searchType.size() > 0) {
                XmlNode xmlNode = result.getXPathNode("content/tabs/tab/search-property-criteria-table");
                if (xmlNode != null) {
                    try {
                        List<Attribute> searchAttributes = loadSearchAttribute(context, xmlNode, searchType);

                        Map<String, Object> attributesMap = new HashMap<String, Object>();
                        attributesMap.put("searched_types", searchType);
                        String logical = "";
                        String bracketOpen = "";
                        String attr = "";
                        String operator = "";
                        String attrValue = "";
                        String bracketClose = "";
                        if (perObj != null) {
                            logical = perObj.getAllRepeatingStrings("logical", "\u00AC");
                            bracketOpen = perObj.getAllRepeatingStrings("bracket_open", "\u00AC");
                            attr = perObj.getAllRepeatingStrings("attr", "\u00AC");
                            operator = perObj.getAllRepeatingStrings("operator", "\u00AC");
                            attrValue = perObj.getAllRepeatingStrings("attr_value", "\u00AC");
                            bracketClose = perObj.getAllRepeatingStrings("bracket_close", "\u00AC");
                        }

                        if (!StringUtil.isNullOrEmpty(logical)) {
                            xmlNode.setAttribute("logical", logical);
                        }
                        if (!StringUtil.isNullOrEmpty(bracketOpen)) {
                            xmlNode.setAttribute("bracket_open", bracketOpen);
                        }
                        if (!StringUtil.isNullOrEmpty(attr)) {
                            xmlNode.setAttribute("attr", attr);
                        }
                        if (!StringUtil.isNullOrEmpty(operator)) {
                            xmlNode.setAttribute("operator", operator);
                            // Each operator is looked up as a key in the dialog bundle, falling
                            // back to the operator text itself when the bundle has no entry. The
                            // labels are joined with the same separator so they line up with the
                            // operator list.
                            String[] arrayOperator = operator.trim().split("\u00AC");
                            List<String> listOperatorLabel = new ArrayList<String>();
                            for (int i = 0; i < arrayOperator.length; i++) {
                                String operatorValue = arrayOperator[i];
                                String operatorLabel = context.getDialogBundle().getString(operatorValue, operatorValue);
                                listOperatorLabel.add(operatorLabel);
                            }
                            String operatorLabels = ArrayUtil.join(listOperatorLabel, "\u00AC");
                            xmlNode.setAttribute(ATTR_CONDITION_OPERATOR_LABEL, operatorLabels);
                        }
                        if (!StringUtil.isNullOrEmpty(attrValue)) {
                            xmlNode.setAttribute("attr_value", attrValue);
                            String[] arrayAttr = attr.trim().split("\u00AC");
                            String[] arrayAttrValue = attrValue.split("\u00AC");
                            List<String> listAttrValueLabel = new ArrayList<String>();

                            // list search assistance
                            ListSearchAssistanceValues searchAssistValues = new ListSearchAssistanceValues();
                            // Each label starts as the raw stored value. For an attribute found
                            // among the loaded search attributes and not of time type, that
                            // attribute's assistance options are fetched, and the value of the
                            // option whose key equals the stored value becomes the label. For
                            // example, a stored "A" with an option key "A" and value "Approved"
                            // gives the label "Approved". If several options match, the last one
                            // wins.
                            for (int i = 0; i < arrayAttrValue.length; i++) {
                                String attrValueLabel = arrayAttrValue[i];
                                Attribute attribute = AttributeUtils.getAttributeFromList(searchAttributes, arrayAttr[i]);
                                if (attribute != null && attribute.getType() != AttributeUtils.DF_TIME) {
                                    // attributesMap is reused on every iteration. Only "attr"
                                    // changes, while "searched_types" keeps the query's types.
                                    attributesMap.put("attr", arrayAttr[i]);
                                    List<Option> options = searchAssistValues.getValueAsOptions(context, null, attributesMap);
                                    for (Option option : options) {
                                        String valueKey = option.getKey();
                                        if (valueKey != null && valueKey.equals(arrayAttrValue[i])) {
                                            if (option.getValue() != null) {
                                                attrValueLabel = option.getValue();
                                            }
                                        }
                                    }
                                }
                                listAttrValueLabel.add(attrValueLabel);
                            }
                            String attrValueLabels = ArrayUtil.join(listAttrValueLabel, "\u00AC");
                            xmlNode.setAttribute(ATTR_CONDITION_ATTR_VALUE_LABEL, attrValueLabels);
                        }
                        if (!StringUtil.isNullOrEmpty(bracketClose)) {
                            xmlNode.setAttribute("bracket_close", bracketClose);
                        }
                    } catch (Exception e) {
                        LOG.error("{}", e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Pre-fills the folder_path field on the tabLocations tab. The source is the parentId request
     * parameter or, if that is empty, the last used object from the session user's preferences. An
     * object id is resolved to that object's r_folder_path value as a string. Any exception, such
     * as an id that cannot be loaded, is logged and leaves the dialog unchanged.
     */
    private void setFolderPath(XmlNode result, D2fsContext context) {
        try {
            IDfSession session = context.getSession();
            String parentId = context.getParameterParser().getStringParameter("parentId");
            if (parentId == null || parentId.length() == 0) {
                // last used object
                X3Preferences x3Preferences = X3Preferences.getX3PreferencesOfSessionUser(session);
                parentId = x3Preferences.getLastUsedObject();
            }
            if (!StringUtils.isNullOrEmpty(parentId)) {
                String folderPath;
                if (parentId.equals(ENTIRE_REPOSITORY_ID)) {
                    folderPath = parentId;
                } else {
                    IDfPersistentObject object = session.getObject(new DfId(parentId));
                    folderPath = object.getValue("r_folder_path").asString();
                }
                // If the tab or the field node is missing, the folder path is skipped without
                // error.
                XmlNode tabLocationsNode = result.getXPathNode("content/tabs").getFirstXmlNodeByAttribute("id",
                        "tabLocations");
                if (tabLocationsNode != null) {
                    XmlNode folderPathNode = tabLocationsNode.getFirstXmlNodeByAttribute("id", "folder_path");
                    if (folderPathNode != null) {
                        folderPathNode.setAttribute("initValue", folderPath);
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("{}", e);
        }
    }

    /**
     * Appends one attr child per attribute that LoadSearchAttributes returns for the given types,
     * with the name in "n" and the type in "t". It returns that same list so the caller can look
     * up attribute types when labelling values. A null table returns null without loading
     * anything.
     */
    private List<Attribute> loadSearchAttribute(D2fsContext context, XmlNode searchPropertyCriteriaTable,
            List<String> searchTypes) throws Exception {
        if (searchPropertyCriteriaTable == null) {
            return null;
        }

        LoadSearchAttributes loadSearchAttr = new LoadSearchAttributes();
        Map<String, Object> attributesMap = new HashMap<String, Object>();
        attributesMap.put("searched_types", searchTypes);
        List<Attribute> searchAttributes = loadSearchAttr.getValue(context, null, attributesMap);
        for (Attribute searchAttrib : searchAttributes) {
            XmlNode searchAttribNode = new XmlNodeImpl();
            searchAttribNode.setName("attr");
            searchAttribNode.setAttribute("n", searchAttrib.getName());
            searchAttribNode.setAttribute("t", searchAttrib.getType());
            searchPropertyCriteriaTable.appendXmlNode(searchAttribNode);
        }
        return searchAttributes;
    }

}
