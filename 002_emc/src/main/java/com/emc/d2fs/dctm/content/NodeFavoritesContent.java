/*
 * Lists the current user's favorites, which are objects they subscribe to through dm_relation rows
 * named dm_subscription. The widget configuration decides the object type queried and the column
 * preference used. getDQL builds the query, ContentBuilder turns its rows into Items, and
 * DoclistComparator sorts them. For REST requests, getDQL reads the MANDATORY_ATTRS parameter,
 * which getFilteredContent stores before it calls getContent. getCountDql reuses the same where
 * clause to count favorites.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.utils.StringUtils;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.x3.api.config.modules.widget.IX3WidgetConfig;
import com.emc.x3.api.config.modules.widget.X3WidgetConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Node that lists favorites. Favorites are subscribed objects. Utility method to count the number of favorites also exist.
 * 
 */
public class NodeFavoritesContent extends AbstractContent implements ID2Content {

    /**
     * Mandatory attributes passed to the query for REST requests.
     */
    private static final String SYSOBJECT_MANDATORY_ATTRIBUTES = "i_chronicle_id,i_contents_id,r_lock_date,i_folder_id,r_version_label";

    /**
     * Get instance of widget configuration and calls getContent.
     * 
     * {@inheritDoc}
     */
    @Override
    public List<Item> getContent(D2fsContext context, String contentId, String viewMode, String checkChildren) throws DfException, D2fsException {
        // Both helpers below accept a null config and then return their defaults.
        IX3WidgetConfig x3WidgetConfig = X3WidgetConfig.getInstanceByName(context.getSession(), context.getWidgetName());
        String favoritesType = getFavoritesType(context, x3WidgetConfig);
        String columnTypes = getColumnTypes(x3WidgetConfig);
        return getContent(context, contentId, favoritesType, viewMode, checkChildren, columnTypes);
    }

    /**
     * Gets the column preference name: "default" for a doclist widget, "node_favorites" otherwise.
     * 
     * @param x3WidgetConfig
     * @return
     * @throws DfException
     * @throws D2fsException
     */
    String getColumnTypes(IX3WidgetConfig x3WidgetConfig) throws DfException, D2fsException {
        // This default applies when the config is null or the widget is not a doclist widget.
        String columnTypes = "node_favorites";
        if (x3WidgetConfig != null) {
            String widgetType = x3WidgetConfig.getWidgetType();
            // The match ignores case, and a null widget type keeps the default.
            if (null != widgetType && widgetType.equalsIgnoreCase("DoclistWidget")) {
                columnTypes = "default";
            }
        }
        return columnTypes;
    }

    /**
     * Gets the favorites type based on widget configuration parameter. can return one of these values:
     * dm_folder,dm_document,dm_sysobject
     * 
     * @param context
     * @param x3WidgetConfig
     * @return
     * @throws DfException
     * @throws D2fsException
     */
    String getFavoritesType(D2fsContext context, IX3WidgetConfig x3WidgetConfig) throws DfException, D2fsException {
        String typeName = "dm_sysobject";
        if (x3WidgetConfig != null) {
            String widgetType = x3WidgetConfig.getWidgetType();
            if (null != widgetType && widgetType.equalsIgnoreCase("DoclistWidget")) {
                Boolean isShowFavoritesFolders = false, isShowFavoritesDocuments = false;
                // This records the widget type on the shared context, but only for doclist
                // widgets.
                context.setWidgetType(widgetType);
                String parameterValue = x3WidgetConfig.getParameterValue("is_show_favorites_folders");
                // new Boolean(String) is true only for "true" in any case, so a missing (null) or
                // other value gives false.
                isShowFavoritesFolders = new Boolean(parameterValue);
                parameterValue = x3WidgetConfig.getParameterValue("is_show_favorites_documents");
                isShowFavoritesDocuments = new Boolean(parameterValue);
                // If both flags are true, or both false, the type is dm_sysobject. Folders only
                // gives dm_folder, and documents only gives dm_document.
                if ((isShowFavoritesFolders && isShowFavoritesDocuments) || (!isShowFavoritesFolders && !isShowFavoritesDocuments)) {
                    typeName = "dm_sysobject";
                } else if (isShowFavoritesFolders) {
                    typeName = "dm_folder";
                } else {
                    typeName = "dm_document";
                }
            }
        }
        return typeName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DocItems getFilteredContent(D2fsContext context, String id, String viewMode, String checkChildren, String filter, String filterPropName, String locateId) throws DfException, D2fsException {
        DocItems result = new DocItems();
        IX3WidgetConfig x3WidgetConfig = X3WidgetConfig.getInstanceByName(context.getSession(), context.getWidgetName());
        String favoritesType = getFavoritesType(context, x3WidgetConfig);
        String columnTypes = getColumnTypes(x3WidgetConfig);
        // Both parameters must be set before getContent runs, because getDQL reads MANDATORY_ATTRS
        // from the parser on REST requests.
        context.getParameterParser().setListParameter("rest_mandatory_attributes", context.getCollectionParam().getAttributes());
        context.getParameterParser().setParameter("MANDATORY_ATTRS", SYSOBJECT_MANDATORY_ATTRIBUTES);
        List<Item> items = getContent(context, id, favoritesType, viewMode, checkChildren, columnTypes, filter);
        result.getItems().addAll(items);
        // The count is the size of the fetched list; no separate count query is run.
        result.setCount(items.size());
        return result;
    }

    /**
     * 
     * @param context
     * @param contentId
     * @param objectType
     * @param viewMode
     * @param checkChildren
     * @param columnTypes
     * @return
     * @throws DfException
     * @throws D2fsException
     */
    public List<Item> getContent(D2fsContext context, String contentId, String objectType, String viewMode, String checkChildren, String columnTypes) throws DfException, D2fsException {
        // A null filter makes getDQL add no extra condition.
        return getContent(context, contentId, objectType, viewMode, checkChildren, columnTypes, null);
    }

    /**
     * 
     * @param context
     * @param contentId
     * @param objectType
     * @param viewMode
     * @param checkChildren
     * @param columnTypes
     * @param filter
     * @return
     * @throws DfException
     * @throws D2fsException
     */
    public List<Item> getContent(D2fsContext context, String contentId, String objectType, String viewMode, String checkChildren, String columnTypes, String filter) throws DfException, D2fsException {
        ID2cPreferences preferences = context.getPreferences();
        Set<String> hierarchies = new TreeSet<String>();
        // The column names come from the preference key that getContextColPref derives from
        // columnTypes.
        List<String> listColNames = preferences.getColNames(getContextColPref(context, columnTypes));
        boolean isShowAllVeriosnInDoclist = preferences.isShowVersion();
        // For REST requests, a request parameter replaces the user's show-version preference and
        // defaults to true. Mandatory REST columns are also appended.
        if (D2RestUtils.isD2RestRequest(context)) {
            isShowAllVeriosnInDoclist = context.getParameterParser().getBooleanParameter(D2fsRestConstants.D2FS_REST_SHOW_ALL_VERSION, true);
            listColNames = D2RestUtils.appendD2RestMandatoryColumns(context, listColNames);
        }

        // onlyForBrowser is always false on this path.
        String faveriotesDQL = getDQL(context, contentId, objectType, viewMode, false, filter);
        ContentBuilder builder = new ContentBuilder();
        List<Item> items = builder.getListItem(context, faveriotesDQL, listColNames, hierarchies, isShowAllVeriosnInDoclist, viewMode, checkChildren);

        // Sorting always uses the "default" column preference, whatever columnTypes was passed.
        DoclistComparator.sortDoclist(preferences, getContextColPref(context, "default"), items);
        return items;
    }

    /**
     * Default favorites dql.
     * 
     * {@inheritDoc}
     */
    @Override
    public String getDQL(D2fsContext context, String contentId, String viewMode, boolean onlyForBrowser) throws DfException, D2fsException {
        // The default type is dm_sysobject, with no filter.
        return getDQL(context, contentId, "dm_sysobject", viewMode, onlyForBrowser);
    }

    /**
     * 
     * @param context
     * @param contentId
     * @param objectType
     *            one of these values: dm_folder,dm_document,dm_sysobject
     * @param viewMode
     * @param onlyForBrowser
     * @return
     * @throws DfException
     * @throws D2fsException
     */
    public String getDQL(D2fsContext context, String contentId, String objectType, String viewMode, boolean onlyForBrowser) throws DfException, D2fsException {
        return getDQL(context, contentId, objectType, viewMode, onlyForBrowser, null);
    }

    /**
     * 
     * @param context
     * @param contentId
     * @param objectType
     *            one of these values: dm_folder,dm_document,dm_sysobject
     * @param viewMode
     * @param onlyForBrowser
     * @param filter
     * @return
     * @throws DfException
     * @throws D2fsException
     */
    public String getDQL(D2fsContext context, String contentId, String objectType, String viewMode, boolean onlyForBrowser, String filter) throws DfException, D2fsException {
        StringBuilder result = new StringBuilder(128);
        ID2cPreferences preferences = context.getPreferences();
        result.append("select ");
        // upper(object_name) is deliberately column 2, because the order by clause below sorts on
        // column 2.
        result.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference");
        // A copy is taken so that adding attributes leaves the shared default list unchanged.
        List<String> attrList = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
        boolean isShowAllVeriosnInDoclist = preferences.isShowVersion();
        if (D2RestUtils.isD2RestRequest(context)) {
            isShowAllVeriosnInDoclist = context.getParameterParser().getBooleanParameter(D2fsRestConstants.D2FS_REST_SHOW_ALL_VERSION, true);
            String mandatoryAttrsParam = (String) context.getParameterParser().getParameter("MANDATORY_ATTRS");
            // Given "i_chronicle_id,i_contents_id,...", each name already in the default list is
            // removed so that it is not selected twice. The rest go both into the select list and
            // into attrList.
            List<String> restMandatoryAttributeList = new ArrayList<String>(StringUtil.split(mandatoryAttrsParam, ','));
            restMandatoryAttributeList.removeAll(attrList);
            attrList.addAll(restMandatoryAttributeList);
            if (!restMandatoryAttributeList.isEmpty()) {
                result.append(",").append(StringUtils.listToString(restMandatoryAttributeList, ",", false, false));
            }
        }

        // With all versions shown, r_version_label is added to attrList, the "default" column
        // preference is used, and r_version_label is then appended explicitly. Otherwise the
        // "node_favorites" preference supplies the columns.
        if (isShowAllVeriosnInDoclist) {
            attrList.add(DfDocbaseConstants.R_VERSION_LABEL);
            result.append(preferences.getDQLColNames(getContextColPref(context, "default"), attrList));
            result.append(',');
            result.append(DfDocbaseConstants.R_VERSION_LABEL);
        } else {
            result.append(preferences.getDQLColNames(getContextColPref(context, "node_favorites"), attrList));
        }

        result.append(" from ");
        result.append(objectType);
        if (isShowAllVeriosnInDoclist) {
            // In DQL, "(all)" after the type name includes every version of each object, not only
            // the current one.
            result.append("(all)");
        }
        result.append(" ");
        result.append(getWhereClause());
        // The filter is wrapped in parentheses and joined with "and". An "or" inside it therefore
        // cannot reach rows outside the favorites subquery.
        if (filter != null) {
            result.append(" and (");
            result.append(filter);
            result.append(")");
        }
        // Sorting on column 2, upper(object_name), gives a case-insensitive name order, and
        // r_object_id breaks ties between equal names.
        result.append(" order by 2, r_object_id");
        return result.toString();
    }

    /**
     * This method provides the base Where Clause to be used to get the Favorites for the current User.
     * 
     * @return String
     */
    public static String getWhereClause() {
        // The subquery picks the parent_id of each dm_subscription relation whose child_id is the
        // dm_user row for the DQL keyword USER, meaning the session's user.
        return "where r_object_id in (select parent_id from dm_relation r, dm_user u where r.relation_name = 'dm_subscription' and u.user_name = USER and u.r_object_id = r.child_id)";
    }

    /**
     * This method provides a DQL String to count the number of user favorites.
     * 
     * @return String
     */
    public static String getCountDql() {
        StringBuilder result = new StringBuilder(128);
        // The count always queries dm_sysobject without "(all)". It can therefore differ from a
        // listing restricted to dm_folder or dm_document, or one that shows all versions.
        result.append("select count (r_object_id) from dm_sysobject ");
        result.append(getWhereClause());
        return result.toString();
    }
}
