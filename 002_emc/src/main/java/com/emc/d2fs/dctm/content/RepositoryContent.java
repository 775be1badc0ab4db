package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.collection.PagedQueryUtil;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.doclist.IconUtils;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.config.D2X3ConfigService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.CollectionParam;
import com.emc.d2fs.models.context.PagingParam;
import com.emc.d2fs.models.context.SortOrder;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.x3.api.config.modules.widget.IX3WidgetConfig;
import com.emc.x3.api.config.modules.widget.X3WidgetConfig;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

/**
 * Represents the repository contents of a repository: the cabinets
 * visible to the current user, plus the 'My favorites' and
 * 'Home cabinet' entries when configured.
 */
public class RepositoryContent extends AbstractContent implements
        ID2Content, ID2TotalContentCount
{
    /** the locale label for 'my favorites' */
    public static final String LABEL_FAVORITES = "node_favorites";
    /** the locale label for 'home cabinet' */
    public static final String LABEL_HOME_CABINET = "home_cabinet";
    /** the icon to be used for home cabinet */
    public static final String ICON_HOME_CABINET = "home_cabinet";

    /**
     * See {@link ID2Content#getContent(D2fsContext, String, String, String)}
     */
    @Override
    public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren) throws DfException, D2fsException
    {
        ID2cPreferences d2cPreferences = d2fsContext.getPreferences();

        Set<String> listSelectedId = new TreeSet<String>();

        List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "node_cabinets"));
        String dql = getDQL(d2fsContext, contentId, viewMode, false);

        ContentBuilder builder = new ContentBuilder();
        boolean isD2Rest = D2RestUtils.isD2RestRequest(d2fsContext);
        if (isD2Rest) {
            // D2 REST callers need extra mandatory columns that the cabinet preferences may not
            // list.
            listColNames=D2RestUtils.appendD2RestMandatoryColumns(d2fsContext,listColNames);
        }
        List<Item> items = builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, d2cPreferences.isShowVersion(), viewMode, checkChildren);
        DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, "node_cabinets"), items);
        // Special entries are added after sorting so they stay at the top.
        addSpecialItems(d2fsContext, items, null);
        return items;
    }

    /**
     * See {@link ID2Content#getDQL(D2fsContext, String, String, boolean)}
     */
    @Override
    public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode, boolean onlyForBrowser) throws DfException, D2fsException
    {
        StringBuilder result = new StringBuilder(128);

        ID2cPreferences preferences = d2fsContext.getPreferences();
        String dqlFilder = preferences.getDqlFilter().toString();

        result.append("select ");
        result.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference");
        // The user's own private cabinets, plus all public cabinets, are selected, each further
        // restricted by the preference DQL filter when one is set.
        result.append(" from dm_cabinet where ((is_private = true and owner_name = USER");
        if (dqlFilder.length() != 0) 
        {
            result.append(" and ");
            result.append(dqlFilder);
        }

        result.append(") or (is_private = false");
        if (dqlFilder.length() != 0) 
        {
            result.append(" and ");
            result.append(dqlFilder);
        }

        result.append("))");

        // Restricts to a single cabinet only when contentId parses as an object id. A repository
        // name, as passed from getBrowserContent, leaves the query unrestricted.
        if (!StringUtil.isNullOrEmpty(contentId) && (new DfId(contentId)).isObjectId())
        {
            result.append(" and ").append(" r_object_id in ('").append(contentId).append("')");
        }

        // Ordering by column 2, upper(object_name), sorts case-insensitively; r_object_id breaks
        // ties so the order is stable.
        result.append(" order by 2, r_object_id");

        return result.toString();
    }

    /**
     * See {@link ID2Content#getBrowserContent(D2fsContext, String, String)}
     */
    @Override
    public Node getBrowserContent(D2fsContext d2fsContext, String repoName, String checkChildren) throws DfException, D2fsException
    {
        String dql = getDQL(d2fsContext, repoName, null, true);
        ContentBuilder builder = new ContentBuilder();
        Node docbaseNode = new Node();
        // The label reads like "repo (user)", or "repo (user - location)" when a location is set.
        String label = d2fsContext.getCurrentDocbase() + " (" +d2fsContext.getSession().getLoginUserName(); 

        String location = d2fsContext.getLocationName();
        if (location != null)
            label += " - " + location;
        
        label += ')';
        
        docbaseNode.setLabel(label);
        docbaseNode.setId(d2fsContext.getCurrentDocbase());
        docbaseNode.setType("Repository");
        docbaseNode.setIcon("Repository".toLowerCase());
        docbaseNode.getNodes().addAll(builder.getListTreeNode(d2fsContext, dql, checkChildren));

        addSpecialNodes(d2fsContext, docbaseNode.getNodes(), checkChildren, null);
        // children is true only when there is at least one cabinet or special node.
        docbaseNode.setChildren(!docbaseNode.getNodes().isEmpty());
        return docbaseNode;
    }

    /**
     * See {@link ID2Content#getFilteredContent(D2fsContext, String, String, String, String, String, String)}
     */
    @Override
    public DocItems getFilteredContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren, String filter, String filterPropName, String locateId) throws DfException, D2fsException
    {
        ID2cPreferences d2cPreferences = d2fsContext.getPreferences();

        Set<String> listSelectedId = new TreeSet<String>();
        // The filter's all-versions setting takes precedence over the user preference. It must be
        // set before building the DQL, because getPaginatedDQL reads isShowVersion.
        if (getFilter() != null)
            setShowVersion(getFilter().isAllVersions());
        else
            setShowVersion(d2cPreferences.isShowVersion());

        List<String> listColNames = null;
        boolean isPaginatedRequest = PagedQueryUtil.isPaginationRequest(this, d2fsContext);

        listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "node_cabinets"));
        int maxResultSetSize = getResultsetSize(viewMode, d2fsContext.getCollectionParam());
        // One extra row is requested so that overflow can be detected. If 20 rows are allowed, 21
        // are fetched, and a 21st row means more data exists. A size of zero or less means no
        // limit and disables the overflow handling below.
        int effectiveMaxResultSetSize = maxResultSetSize > 0 ? (maxResultSetSize +1) : 0;

        String customPropName = (String) d2fsContext.getParameterParser().getParameter(D2fsRestConstants.D2FS_CUSTOM_FILTER_PROP_NAME);     

        List<Item> items = new ArrayList<Item>();
        String dql = StringUtils.EMPTY;

        if (!StringUtils.isEmpty(customPropName) )
        {
            Set<String> objectTypes = D2RestUtils.getObjectTypesForCustomAttribute(d2fsContext.getSession(), customPropName, "dm_cabinet");
            // One query runs per type that carries the custom property. The results are
            // concatenated, so the same row limit applies to each type separately, and the
            // combined list may exceed it and be reported as truncated.
            for(String type:objectTypes){
                // A null filterPropName makes the filter fall back to object_name for each type
                // query.
                String customDql = getPaginatedDQL(d2fsContext, contentId, listColNames, viewMode, false, filter, null, effectiveMaxResultSetSize, isPaginatedRequest,type);
                ContentBuilder builder = new ContentBuilder();
                List<Item> dqlItems =  builder.getListItem(d2fsContext, customDql, listColNames, listSelectedId, d2cPreferences.isShowVersion(), viewMode, checkChildren);
                items.addAll(dqlItems);
            }
        }
        else {
            dql = getPaginatedDQL(d2fsContext, contentId, listColNames, viewMode, false, filter, filterPropName, effectiveMaxResultSetSize, isPaginatedRequest,"dm_cabinet");
            ContentBuilder builder = new ContentBuilder();
            List<Item> dqlItems =  builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, d2cPreferences.isShowVersion(), viewMode, checkChildren);
            items.addAll(dqlItems);
        }

        // compute count:
        int numItems = items.size();
        int count = numItems;

        DocItems result = new DocItems();
        if (isPaginatedRequest) {
            result.setPageDetails(d2fsContext.getCollectionParam().getPagingParam());
        }

        if (effectiveMaxResultSetSize > 0)
        {
            // A count of -1 tells the caller the result is truncated and the real total is
            // unknown.
            if (numItems > maxResultSetSize)
            {
                // more items than requested: return the count as -1
                count = -1;

                // drop the extra item:
                items = items.subList(0, maxResultSetSize);

                /* only relevant when there is too much data:
                 * if a locate ID was specified, then it should definitely be in the result set.
                 * if it is missing, retrieve it and add it to the result set.
                 */
                if (locateId != null && !locateId.isEmpty())
                {
                    // see if the locateID item is really in the resultset (retrieved above)
                    boolean alreadyIncluded = false;
                    for (Item item : items)
                    {
                        if (locateId.equals(item.getId()))
                        {
                            alreadyIncluded = true;
                            break;
                        }
                    }

                    if (!alreadyIncluded)
                    {
                        // find the 'where' clause in the dql:
                        String key = "where";
                        // Only the plain path sets dql; with a custom filter property dql stays
                        // empty, no 'where' is found and the locate step is skipped.
                        int index = dql.toLowerCase().indexOf(key);
                        if (index != -1)
                        {
                            // execute the dql for this item only.
                            // we can simply have 'r_object_id=objectId' for the new where clause:
                            String locateDql = dql.substring(0, index + key.length()) + " r_object_id='" + StringUtil.escapeQuote(locateId) + "'";
                            ContentBuilder builder = new ContentBuilder();
                            List<Item> locateItems = builder.getListItem(d2fsContext, locateDql, listColNames, listSelectedId, d2cPreferences.isShowVersion(), viewMode, checkChildren);

                            // The located item is added only when exactly one row comes back; if
                            // the id does not exist or is filtered out by the select, the page is
                            // left at maxResultSetSize items.
                            if (locateItems.size() == 1)
                            {
                                // Relies on the untrimmed list holding maxResultSetSize + 1 rows,
                                // so numItems - 2 equals maxResultSetSize - 1: the last kept entry
                                // is dropped to make room for the located item. For example, a
                                // page size of 20 fetches 21 rows, the list is cut to 20, and
                                // index 19 is replaced.
                                items.remove(numItems - 2);
                                items.add(locateItems.get(0));
                            }
                        }
                    }
                }
            }
        }

        // Sorting happens after the trim and after any locate swap, so a located item ends up in
        // its sorted place rather than at the end.
        DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, "node_cabinets"), items);
        // Special entries are inserted after sorting so that they stay at the head of the list.
        // They are not counted in count.
        addSpecialItems(d2fsContext, items, null);

        result.setCount(count);
        result.getItems().addAll(items);
        return result;
    }

    /**
     * Convenience method to add available special folders to the
     * list of nodes.
     *
     * @param d2fsContext the current context
     * @param nodes the list of nodes
     * @param checkChildren whether the children of the nodes are to be checked
     * @param contentId the contentId (can be <code>null</code> when not navigating)
     *
     * @throws DfException
     * @throws D2fsException
     */
    public static void addSpecialNodes(D2fsContext d2fsContext, List<Node> nodes, String checkChildren, String contentId) throws DfException, D2fsException
    {
        // Favorites always go first, and the home cabinet goes right after it, or first when
        // favorites is absent.
        int homeIndex = 0;

        Node favorites = createFavoritesNode(d2fsContext, checkChildren, contentId);
        if (favorites != null)
        {
            nodes.add(0, favorites);

            ++homeIndex;
        }

        Node homeCabinet = createHomeCabinetNode(d2fsContext, checkChildren, contentId);
        if (homeCabinet != null)
        {
            nodes.add(homeIndex, homeCabinet);
        }
    }

    /**
     * Convenience method to add available special folders to the
     * list of items.
     *
     * @param d2fsContext the current context
     * @param items the list of items
     * @param contentId the contentId (can be <code>null</code> when not navigating)
     *
     * @throws DfException
     * @throws D2fsException
     */
    public static void addSpecialItems(D2fsContext d2fsContext, List<Item> items, String contentId) throws DfException, D2fsException {
        // Same ordering as addSpecialNodes: favorites at 0, then the home cabinet.
        int homeIndex = 0;

        Item favoritesItem = createFavoritesItem(d2fsContext, contentId);
        if (favoritesItem != null)
        {
            items.add(0, favoritesItem);
            homeIndex++;
        }

        Item homeCabinet = createHomeCabinetItem(d2fsContext, contentId);
        if (homeCabinet != null)
        {
            items.add(homeIndex, homeCabinet);
        }
    }

    /**
     * Utility method to see if the starting path is the same as the
     * content id that we're navigating into.
     *
     * @param session the session
     * @param contentId the id that we are navigating into
     * @param path the starting path
     *
     * @return <code>true</code> if the starting path and contentId are equal, or contentId is <code>null</code>
     *
     * @throws DfException
     */
    static public Boolean isSamePath(IDfSession session, String contentId, String path) throws DfException
    {
        // A null contentId means the caller is not navigating, which counts as being at the
        // starting path.
        Boolean samePath = true;
        if (contentId != null)
        {
            String startPathId = StringUtils.EMPTY;

            if (path != null)
            {
                // The placeholders $USERhome and $USER are resolved to the user's default folder
                // and user name before the path lookup.
                if (path.equalsIgnoreCase("$USERhome"))
                {
                    path = session.getUser(null).getDefaultFolder();
                }

                if (path.equalsIgnoreCase("$USER"))
                {
                    path = session.getUser(null).getUserName();
                }

                // Throws a NullPointerException when the path names no object, since
                // getObjectByPath's result is used directly.
                startPathId = session.getObjectByPath(path).getString(DfDocbaseConstants.R_OBJECT_ID);
            }
            else
            {
                // With no configured start path, any non-null contentId counts as a different
                // path, because an id never equals the empty string.
                startPathId = StringUtils.EMPTY;
            }

            if (!contentId.equals(startPathId))
            {
                samePath = false;
            }
        }

        return samePath;
    }

    /**
     * Does the current repository have any favourite objects?
     *
     * @param session the docbase connection
     *
     * @return <code>true</code> if this (repository + user) combination has any favorites stored
     *
     * @throws DfException
     */
    static public Boolean hasFavorites(IDfSession session) throws DfException
    {
        String countDql = NodeFavoritesContent.getCountDql();
        IDfQuery query = new DfQuery();
        query.setDQL(countDql);
        IDfCollection col = query.execute(session, IDfQuery.DF_QUERY);
        try
        {
            // A count query returns one row. The first attribute holds the count, whatever its
            // name.
            col.next();

            int keyValue = col.getInt(col.getAttr(0).getName());
            if (keyValue == 0)
                return false;

            return true;
        }
        finally
        {
            // The collection is closed even when reading the count throws.
            col.close();
        }
    }

    /**
     * Is this request from D2 Smart View?
     * @param d2fsContext the D2FS context
     * @return <code>true</code> if request is from D2 Smart View
     */
    static public Boolean isSmartView(D2fsContext d2fsContext)
    {
        String clientType = d2fsContext.getClientType();
        // A null client type is treated as neither SmartView nor Mobile.
        if (clientType != null && clientType.equals("D2SmartView"))
            return true;

        return false;
    }

    /**
     * Is this request from D2 Mobile?
     * @param d2fsContext the D2FS context
     * @return <code>true</code> if request is from D2 Mobile
     */
    static public Boolean isD2Mobile(D2fsContext d2fsContext)
    {
        String clientType = d2fsContext.getClientType();
        if (clientType != null && clientType.equals("D2Mobile"))
            return true;

        return false;
    }

    /**
     * Utility to get the configured starting path for the current client
     *
     * @param d2fsContext the current d2fs context
     * @param widgetConfig the current widget configuration
     * @return the starting path
     */
    static public String getStartPath(D2fsContext d2fsContext, IX3WidgetConfig widgetConfig) throws DfException
    {
        String startPath = "";
        if (isSmartView(d2fsContext))
            startPath = widgetConfig.getParameterValue(D2X3ConfigService.START_PATH_SMARTVIEW);
        else
            startPath = widgetConfig.getParameterValue("start_path_browser_widget");
        return startPath;
    }

    /**
     * Factory method to centralize the creation of 'Home cabinet' item,
     * if necessary.
     *
     * @param d2fsContext the current context
     * @param contentId the contentId (can be <code>null</code> when not navigating)
     *
     * @return the new 'Home cabinet' item
     *
     * @throws DfException
     * @throws D2fsException
     */
    static public Item createHomeCabinetItem(D2fsContext d2fsContext, String contentId) throws DfException, D2fsException
    {
        // we aren't returning the home cabinet for SmartView
        // or D2 Mobile requests:
        if (isSmartView(d2fsContext) || isD2Mobile(d2fsContext))
            return null;

        Boolean showHomeCab = false;
        Boolean startingPathHomeCab = false;

        String startPath = StringUtils.EMPTY;
        IDfSession session = d2fsContext.getSession();

        // home cabinet doesn't exist? don't build it
        String defaultFolderName = session.getUser(null).getDefaultFolder();
        // Users without a default folder get no home cabinet entry.
        if (defaultFolderName == null)
            return null;

        // read the widget configuration and the starting path;
        // the home cabinet is only shown when not navigating away from the starting path
        IX3WidgetConfig widgetConfig = X3WidgetConfig.getInstanceByName(d2fsContext.getSession(), d2fsContext.getWidgetName());
        if (widgetConfig != null)
        {
            String value = widgetConfig.getParameterValue("is_show_home_cabinet");
            // new Boolean(String) is true only for "true", ignoring case. A missing parameter
            // gives false, and so does a missing widget config.
            showHomeCab = new Boolean(value);

            startPath = getStartPath(d2fsContext, widgetConfig);

            // The start path here depends on the client: the SmartView key or the browser widget
            // key. The node variant reads "start_path".
            if (!isSamePath(session, contentId, startPath))
                showHomeCab = false;
        }

        if (!showHomeCab)
            return null;

        IDfFolder defaultFolder = (IDfFolder) session.getObjectByPath(defaultFolderName);

        // the starting path already is the home cabinet
        if (startPath != null && startPath.equals(defaultFolderName))
            return null;

        ContentBuilder builder = new ContentBuilder();
        int contentTypePart = defaultFolder.getObjectId().getTypePart();
        String type = "dm_folder";
        if (contentTypePart == AttributeUtils.DM_CABINET)
        {
            type = "dm_cabinet";
        }

        String lock = builder.getLock(defaultFolder);
        String icon = IconUtils.getIcon(defaultFolder, false, null)+" "+ICON_HOME_CABINET;
        Item homeCabinet = builder.getItem(defaultFolder.getObjectId().getId(), type, lock, icon, false, false, true, false);

        List<Attribute> attributes = homeCabinet.getAttributes();
        attributes.add(AttributeUtils.createAttribute(DfDocbaseConstants.OBJECT_NAME, d2fsContext.getDictionaryBundle(ID2Content.class, "Contents").getString(LABEL_HOME_CABINET)));
        attributes.add(AttributeUtils.createAttribute("home_cabinet", true));
        attributes.add(AttributeUtils.createAttribute("r_object_id", homeCabinet.getId()));
        // This attribute is always false, since startingPathHomeCab is never changed.
        attributes.add(AttributeUtils.createAttribute("start_path_home_cabinet", startingPathHomeCab));
        return homeCabinet;
    }

    /**
     * Factory method to centralize the creation of 'My favorites' item.
     *
     * @param d2fsContext the current context
     *
     * @return the new 'My favorites' item
     *
     * @throws DfException
     * @throws D2fsException
     */
    static public Item createFavoritesItem(D2fsContext d2fsContext) throws DfException, D2fsException
    {
        ContentBuilder builder = new ContentBuilder();
        // A fixed pseudo id and type stand in for a repository object; the string with
        // LABEL_FAVORITES is passed in the icon position of getItem.
        Item favoritesItem = builder.getItem("favorites_node", "d2_favorites", "None", "dm_cabinet"+" "+LABEL_FAVORITES, false, false, true, false);
        List<Attribute> attributes = favoritesItem.getAttributes();

        attributes.add(AttributeUtils.createAttribute(DfDocbaseConstants.OBJECT_NAME, d2fsContext.getDictionaryBundle(ID2Content.class, "Contents").getString(LABEL_FAVORITES)));
        attributes.add(AttributeUtils.createAttribute("favorites_node", true));
        attributes.add(AttributeUtils.createAttribute("r_object_id", "favorites_node"));
        return favoritesItem;
    }

    /**
     * Factory method centralized creation of 'My favorites' item, if appropriate.
     *
     * @param d2fsContext the current context
     * @param contentId the contentId (can be <code>null</code> when not navigating)
     *
     * @return the new 'My favorites' item
     *
     * @throws DfException
     * @throws D2fsException
     */
    static public Item createFavoritesItem(D2fsContext d2fsContext, String contentId) throws DfException, D2fsException {
        // we aren't returning My Favorites for SmartView or D2 Mobile requests:
        if (isSmartView(d2fsContext) || isD2Mobile(d2fsContext))
            return null;

        Boolean showFavoritesFolders = false;
        Boolean showFavoritesDocuments = false;

        IX3WidgetConfig widgetConfig = X3WidgetConfig.getInstanceByName(d2fsContext.getSession(), d2fsContext.getWidgetName());
        IDfSession session = d2fsContext.getSession();

        if (widgetConfig != null)
        {
            String value = widgetConfig.getParameterValue("is_show_favorites_folders");
            // The item is built if either favorites folders or favorites documents are enabled.
            showFavoritesFolders = new Boolean(value);

            value = widgetConfig.getParameterValue("is_show_favorites_documents");
            showFavoritesDocuments = new Boolean(value);

            // only shown when not navigating away from the starting path
            String startPath = getStartPath(d2fsContext, widgetConfig);

            if (!isSamePath(session, contentId, startPath))
            {
                showFavoritesFolders = false;
                showFavoritesDocuments = false;
            }
        }

        // not displaying any 'My favorites' items? don't build it then:
        if (!showFavoritesFolders && !showFavoritesDocuments)
            return null;

        // does the current user have any favorite items? if not, don't return an item:
        if (!hasFavorites(session))
            return null;

        Item favoritesItem = createFavoritesItem(d2fsContext);
        return favoritesItem;
    }

    /**
     * Factory method to centralize the creation of 'Home cabinet' node,
     * if necessary.
     *
     * @param d2fsContext the current context
     * @param checkChildren whether the children of the node are to be checked
     * @param contentId the contentId (can be <code>null</code> when not navigating)
     *
     * @return the new 'Home cabinet' node
     *
     * @throws DfException
     * @throws D2fsException
     */
    static public Node createHomeCabinetNode(D2fsContext d2fsContext, String checkChildren, String contentId) throws DfException, D2fsException
    {
        // we aren't returning the home cabinet for SmartView requests
        if (isSmartView(d2fsContext))
            return null;

        Boolean showHomeCab = false;

        IX3WidgetConfig widgetConfig = X3WidgetConfig.getInstanceByName(d2fsContext.getSession(), d2fsContext.getWidgetName());
        IDfSession session = d2fsContext.getSession();

        String startPath = StringUtils.EMPTY;

        if (widgetConfig != null)
        {
            String value = widgetConfig.getParameterValue("is_show_home_cabinet");
            showHomeCab = new Boolean(value);

            // only shown when not navigating away from the starting path
            startPath = widgetConfig.getParameterValue("start_path");
            if (!isSamePath(session, contentId, startPath))
                showHomeCab = false;
        }

        // we aren't to show the home cabinet? then don't build it
        if (!showHomeCab)
            return null;

        // get the current user's home cabinet. Is it set?
        String defaultFolderName = session.getUser(null).getDefaultFolder();
        if (defaultFolderName == null)
            return null;

        // get the default folder object
        // and the id for it
        IDfFolder defaultFolder = (IDfFolder) session.getObjectByPath(defaultFolderName);
        String defaultFolderId = defaultFolder.getObjectId().getId();

        if (startPath != null && startPath.equals(defaultFolderName))
            return null;

        // build the query:
        StringBuilder dql = new StringBuilder();
        dql.append("select ");
        dql.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference");
        dql.append(" from dm_folder where r_object_id='");
        dql.append(defaultFolderId);
        dql.append("'");

        // execute the query and get the item
        ContentBuilder builder = new ContentBuilder();
        List<Node> nodes = builder.getListTreeNode(d2fsContext, dql.toString(), checkChildren);

        // set the home cabinet attribute and return
        Node homeCabinet = nodes.get(0);
        homeCabinet.setIcon(IconUtils.getIcon(defaultFolder, false, null)+" "+ICON_HOME_CABINET);
        homeCabinet.setLabel(d2fsContext.getDictionaryBundle(ID2Content.class, "Contents").getString(LABEL_HOME_CABINET));
        homeCabinet.getAttributes().add(AttributeUtils.createAttribute("home_cabinet", true));
        return homeCabinet;
    }

    /**
     * Factory method to centralize the creation of 'My favorites' node,
     * if necessary.
     *
     * @param d2fsContext the current context
     * @param checkChildren whether the children of the node are to be checked
     * @param contentId the contentId (can be <code>null</code> when not navigating)
     *
     * @return the new 'My favorites' node
     *
     * @throws DfException
     * @throws D2fsException
     */
    static public Node createFavoritesNode(D2fsContext d2fsContext, String checkChildren, String contentId) throws DfException, D2fsException
    {
        // we aren't returning My Favorites for SmartView requests:
        if (isSmartView(d2fsContext))
            return null;

        Boolean showFavoritesCab = false;

        IX3WidgetConfig widgetConfig = X3WidgetConfig.getInstanceByName(d2fsContext.getSession(), d2fsContext.getWidgetName());
        IDfSession session = d2fsContext.getSession();

        if (widgetConfig != null)
        {
            String value = widgetConfig.getParameterValue("is_show_favorites");
            showFavoritesCab = new Boolean(value);

            // only shown when not navigating away from the starting path
            String startPath = widgetConfig.getParameterValue("start_path");
            if (!isSamePath(session, contentId, startPath))
                showFavoritesCab = false;
        }

        // we aren't to show the my favorites items? then don't build it
        if (!showFavoritesCab)
            return null;

        // does the current user have any favorite items? if not, don't return an item:
        if (!hasFavorites(session))
            return null;

        ContentBuilder builder = new ContentBuilder();
        // The favorites node reuses the pseudo id "favorites_node" shared with the item form, so
        // clients recognise it in both views.
        Node favorites = builder.getTreeNode("favorites_node", "d2_favorites", "", "dm_folder" + " " + LABEL_FAVORITES, d2fsContext.getDictionaryBundle(ID2Content.class, "Contents").getString(LABEL_FAVORITES),  true, true);
        favorites.getAttributes().add(AttributeUtils.createAttribute("favorites_folders_node", true));
        favorites.getAttributes().add(AttributeUtils.createAttribute("r_object_id", "favorites_node"));
        return favorites;
    }

    @Override
    protected String getFilterQualification(
            String dqlFilter, 
            boolean onlyForBrowsing,
            String filter,
            String filterPropName,
            String contentId)
    {
        StringBuilder result = new StringBuilder();
        
        // The private and public branches each repeat the preference filter, so it applies to both
        // halves of the OR.
        result.append("((is_private = true and owner_name = USER");
        if (dqlFilter.length() != 0)
        {
            result.append(" and ");
            result.append(dqlFilter);
        }

        result.append(") or (is_private = false");
        if (dqlFilter.length() != 0)
        {
            result.append(" and ");
            result.append(dqlFilter);
        }

        result.append("))");
        
        // A contentId is inserted only after DfId confirms it is an object id, which keeps
        // arbitrary text out of the quoted literal.
        if (!StringUtil.isNullOrEmpty(contentId) && (new DfId(contentId)).isObjectId())
        {
            result.append(" and ").append(" r_object_id in ('").append(contentId).append("')");
        }
        
        if (getFilter() != null)
        {
            String typeName = getFilter().getTypeName();
            String dql = getFilter().getDqlFilter();
            if (dql != null && dql.length() != 0)
            {
                // Cabinets, whose id type part is '0c', always pass the type filter. Other objects
                // must be in the filter's type and satisfy its DQL.
                result.append(" and (substr(r_object_id, 1, 2) in ('0c') or r_object_id in (select r_object_id from ");
                result.append(typeName);
                if (isShowVersion()) 
                {
                    result.append("(all)");
                }

                if (dqlFilter.length() != 0)
                {
                    result.append(" where ");
                    result.append(dqlFilter);
                }

                result.append(dqlFilter.length() != 0 ? " and (" : " where (");
                result.append(dql);
                result.append(")");

                result.append("))");
            }
            else
            {
                result.append(" and type(");
                result.append(typeName);
                result.append(")");
            }
        }

        /*
         * - the 'filter' values might have apostrophes in and need to be converted to the correct dql format
         * - the user may add wildcard characters (which can also be escaped) and these also need to be process correctly.
         */
        if (!StringUtils.isEmpty(filter))
        {
            {
                /*
                 * NOTE: be very careful here:
                 *
                 * the escape char must be escaped first,
                 * then _ and %
                 *
                 *  Otherwise you end up escaping the '/' characters that it adds
                 */
                filter = StringUtil.replaceAll(filter, "/", "//");
                filter = StringUtil.replaceAll(filter, "_",  "/_");
                filter = StringUtil.replaceAll(filter, "%",  "/%");

                // fall back to object_name when no filter property is given
                String propName = filterPropName != null && !filterPropName.isEmpty() ? filterPropName : "object_name";
                // The property name is concatenated into the DQL unquoted, so only letters, digits
                // and '_' are accepted. Anything else fails with IllegalArgumentException rather
                // than producing a query.
                if (!isAttributeName(propName))
                    throw new IllegalArgumentException("Invalid filter property name: " + propName);

                result.append(" and ").append("UPPER(").append(propName).append(")").append(" like '");
                // Quotes are escaped after the wildcard escaping, and the value is upper-cased to
                // match UPPER(prop), so the match is case-insensitive and a prefix match because
                // of the trailing %.
                result.append(StringUtil.escapeQuote(filter.toUpperCase()));
                result.append("%' escape '/'");
            }
        }
        
        return result.toString();
    }

    /**
     * Returns true for an empty name. Only letters, digits and underscore are allowed, so no
     * quotes, spaces or operators can reach the query text.
     */
    private static boolean isAttributeName(String name)
    {
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_')
                return false;
        }
        return true;
    }

    /**
     * Constructs the DQL query for paginated request
     *
     * @param d2fsContext the current context
     * @param contentId the id of the content to restrict to (may be <code>null</code>)
     * @param listColNames columns to be displayed
     * @param viewMode the view mode
     * @param onlyForBrowsing used during navigation ?
     * @param filter the filter value
     * @param filterPropName the property the filter applies to
     * @param maxResultSetSize the maximum number of rows to return
     * @param isPaginatedRequest whether the request is paginated
     * @param fromType the type to select from
     *
     * @return The DQL query
     *
     * @throws DfException
     * @throws D2fsException
     */
    protected String getPaginatedDQL(D2fsContext d2fsContext, String contentId, List<String> listColNames, String viewMode, boolean onlyForBrowsing, String filter, String filterPropName, int maxResultSetSize, boolean isPaginatedRequest,String fromType) throws DfException, D2fsException
    {
        CollectionParam collectionParam =  d2fsContext.getCollectionParam();

        // When listColNames is given, this list is the caller's own list and the additions below
        // modify it in place. Duplicates are removed later by getUniqueColumsSet.
        List<String> defaultAttrList = (listColNames != null ? listColNames : Lists.newArrayList(IColTypes.LIST_DEFAULT_ATTRIBUTES));

        if (isShowVersion())
            defaultAttrList.add(DfDocbaseConstants.R_VERSION_LABEL);

        ID2cPreferences preferences = d2fsContext.getPreferences();

        //Append the columns from client request
        if(collectionParam != null && !collectionParam.getAttributes().isEmpty()){
            defaultAttrList.addAll(collectionParam.getAttributes());
        }else {
            //The columns selected by user may contain some columns which are already present in defaultattrlist
            //Need to make sure we dont have any repetitive columns in the select of the query
            String dqlColumns = preferences.getDQLColNames(getContextColPref(d2fsContext, "node_cabinets"),defaultAttrList);
            // A leading comma returned by the preferences would otherwise yield an empty first
            // column name after splitting.
            dqlColumns = dqlColumns.startsWith(",") ? dqlColumns.substring(dqlColumns.indexOf(",")+1) : dqlColumns;
            List<String> dqlColumnsList = Lists.newArrayList(Splitter.on(",").split(dqlColumns));
            // Append the columns to defaultAttributes List
            defaultAttrList.addAll(dqlColumnsList);
        }


        String dqlFilter = preferences.getDqlFilter().toString();

        // Construct the qualification
        String filterQualification = getFilterQualification(dqlFilter, onlyForBrowsing, filter, filterPropName, contentId);

        // if not a (paginated request), we need to generate the sortOrder using default sort order
        List<SortOrder> sortOrders = isPaginatedRequest ? collectionParam.getSortOrder() : new ArrayList<SortOrder>();

        if(sortOrders.isEmpty()){
            SortOrder objectNameSortOrder = new SortOrder();
            objectNameSortOrder.setAttribute("object_name");
            // Order 2 refers to the second select column, and r_object_id is the tie breaker, as
            // in getDQL.
            objectNameSortOrder.setOrder(2);
            objectNameSortOrder.setIsAscending(true);

            SortOrder objectIdSortOrder = new SortOrder();
            objectIdSortOrder.setAttribute("r_object_id");
            objectIdSortOrder.setIsAscending(true);

            sortOrders.add(objectNameSortOrder);
            sortOrders.add(objectIdSortOrder);
        }

        List<String> hints = new ArrayList<String>(1);

        /*
         * Limit the number of returned rows with a DQL hint:
         *
         * For SQLServer this will be:
         *
         *       sql_def_result_set 20, object_based
         *
         * Where '20' is the size of the page that you want
         *
         */
        if (!isPaginatedRequest)
        {
            boolean useSQLServerPerfHint = D2fsOptions.getInstance().useSQLServerPerfHint();
            if (useSQLServerPerfHint && d2fsContext.getSession().getDBMSName().equalsIgnoreCase("sqlserver"))
                hints.add(" sql_def_result_set " + maxResultSetSize + ", object_based");
            else
                hints.add(" return_top " + maxResultSetSize);

            if (d2fsContext.getSession().getDBMSName().equalsIgnoreCase("oracle"))
                hints.add(" optimize_top " + maxResultSetSize);
        }

        PagingParam pagingParam = isPaginatedRequest ? collectionParam.getPagingParam() : null;
        // pagingParam is null when not paginated, so only the hints limit the rows then.
        String dql = getPaginatedDql(d2fsContext,pagingParam,getUniqueColumsSet(defaultAttrList), fromType, filterQualification, sortOrders, this.isShowVersion(),hints);

        return dql;
    }

    /**
     * See {@link ID2TotalContentCount#getTotalContentCount(D2fsContext, String, String, String)}
     */
    @Override
    public int getTotalContentCount(D2fsContext d2fsContext, String contentId, String filter, String filterPropName) throws DfException, D2fsException
    {

        String customPropName = (String) d2fsContext.getParameterParser().getParameter(D2fsRestConstants.D2FS_CUSTOM_FILTER_PROP_NAME);     
        int count=0;
        // Counts from each type carrying the custom property are summed; an object matching under
        // several types is counted once per type.
        if (!StringUtils.isEmpty(customPropName) )
        {
            Set<String> objectTypes = D2RestUtils.getObjectTypesForCustomAttribute(d2fsContext.getSession(), customPropName, "dm_cabinet");
            for(String type:objectTypes){
                String dql = getCountDQL(d2fsContext, contentId, false, filter, null,type);
                count+=getCount(d2fsContext, dql);
            }
        }
        else {
            String dql = getCountDQL(d2fsContext, contentId, false, filter, filterPropName,"dm_cabinet");
            count=getCount(d2fsContext, dql);
        }
        return count;
    }
}
