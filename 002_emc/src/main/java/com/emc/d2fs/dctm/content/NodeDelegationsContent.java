/*
 * Builds the document list for the delegations node. It queries d2c_delegation objects that belong
 * to the current user or to users whose delegations the user may manage, turns the rows into items
 * through ContentBuilder, gives each item a localized delegation state, and sorts the items by the
 * user's column preferences. getContent returns the whole list with no filter or row limit.
 * getFilteredContent adds a prefix filter and a row cap, reports truncation with a count of -1,
 * and can swap a located item into a truncated list. Both build their query through getDQLHelper
 * and set the state before sorting.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.preferences.ColPref;
import com.emc.d2.api.preferences.DqlOrder;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.workflows.ID2cDelegation;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.preference.ColumnPreference;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Node dealing with the user's current or planned delegations
 * 
 */
public class NodeDelegationsContent extends AbstractContent implements ID2Content {

    /**
     * Attribute name for delegation state information.
     */
    public static final String DELEGATION_STATE = "delegation_state";

    @Override
    public List<Item> getContent(D2fsContext context, String contentId, String viewMode, String checkChildren) throws DfException, D2fsException {
        ID2cPreferences preferences = context.getPreferences();
        Set<String> hierarchies = new TreeSet<String>();
        List<String> listColNames = preferences.getColNames(getContextColPref(context, "node_delegations"));
        // The state column is forced into the column list, whatever the user's preference shows,
        // so the delegation_state value the query selects is carried into each item.
        if (!listColNames.contains(DELEGATION_STATE)) {
            listColNames.add(DELEGATION_STATE);
        }
        String dql = getDQL(context, contentId, viewMode, false);
        ContentBuilder builder = new ContentBuilder();
        List<Item> items = builder.getListItem(context, dql, listColNames, hierarchies, false, viewMode, checkChildren);
        updateDelegateStatus(context, items);
        DoclistComparator.sortDoclist(preferences, getContextColPref(context, "node_delegations"), items);
        // Passing null sets only the overrideContentId parameter; no column preference or menu
        // type is attached.
        addUpperContentInfo(context, null);
        return items;
    }

    @Override
    public DocItems getFilteredContent(D2fsContext context, String contentId, String viewMode, String checkChildren, String filter, String filterPropName, String locateId) throws DfException, D2fsException {
        ID2cPreferences preferences = context.getPreferences();
        Set<String> hierarchies = new TreeSet<String>();
        List<String> listColNames = preferences.getColNames(getContextColPref(context, "node_delegations"));
        if (!listColNames.contains(DELEGATION_STATE)) {
            listColNames.add(DELEGATION_STATE);
        }
        // A non-positive maximum means no cap, and the count is then the real size. For example, a
        // maximum of 500 gives a query limit of 501.
        int maxItemCount = D2fsOptions.getInstance().getMaxResultSetSize();
        // One extra row is requested to detect that the result was truncated
        int queryLimit = maxItemCount > 0 ? maxItemCount + 1 : 0;
        String dql = getDQLHelper(context, contentId, viewMode, false, filter, filterPropName, queryLimit);
        ContentBuilder builder = new ContentBuilder();
        List<Item> items = builder.getListItem(context, dql, listColNames, hierarchies, true, viewMode, checkChildren);
        int numItems = items.size();
        int count = numItems;
        DocItems result = new DocItems();
        // Getting 501 rows back with a maximum of 500 means more rows exist. The extra row is
        // dropped, leaving 500, and the count is set to -1 to mark the list as partial.
        if (queryLimit > 0 && numItems > maxItemCount) {
            count = -1;
            items.remove(numItems - 1);
            // When the item to locate is not among the kept rows, it is fetched separately so the
            // client can still select it.
            if (locateId != null && !locateId.isEmpty()) {
                boolean alreadyIncluded = false;
                for (Item item : items) {
                    if (locateId.equals(item.getId())) {
                        alreadyIncluded = true;
                        break;
                    }
                }
                if (!alreadyIncluded) {
                    // Replace the last item with the located one, queried by its id
                    String key = "where";
                    // The locate query keeps the select list and from clause up to and including
                    // the first "where". It puts an id test first and wraps the original
                    // conditions in parentheses. Cutting at the last " order by" also drops the
                    // enable hint that follows it, so the locate query has no row limit.
                    int wherePos = dql.toLowerCase().indexOf(key);
                    if (wherePos != -1) {
                        int orderPos = dql.toLowerCase().lastIndexOf(" order by");
                        String conditions = orderPos > wherePos ? dql.substring(wherePos + key.length(), orderPos) : dql.substring(wherePos + key.length());
                        // Single quotes in the id are doubled so the value stays inside its DQL
                        // string literal.
                        String locateDql = dql.substring(0, wherePos + key.length()) + " r_object_id='" + locateId.replace("'", "''") + "' and (" + conditions + ")";
                        List<Item> locateItems = builder.getListItem(context, locateDql, listColNames, hierarchies, true, viewMode, checkChildren);
                        // The swap happens only when exactly one row matches the filter. Index
                        // numItems-2 is the last element after the extra row was removed, so the
                        // list keeps exactly maxItemCount items, for example 500 after removing
                        // index 499 and adding the located one.
                        if (locateItems.size() == 1) {
                            items.remove(numItems - 2);
                            items.add(locateItems.get(0));
                        }
                    }
                }
            }
        }
        // The state is computed after truncation, so delegation objects are loaded only for the
        // items that are returned.
        updateDelegateStatus(context, items);
        DoclistComparator.sortDoclist(preferences, getContextColPref(context, "node_delegations"), items);
        // A count of -1 marks a truncated list; otherwise the count is the number of items.
        result.setCount(count);
        result.getItems().addAll(items);
        addUpperContentInfo(context, result);
        return result;
    }

    /**
     * Updates delegation state status for each one of the items passed as parameter. Assumes that this node provides delegation information (based on {@link ID2cDelegation}. If this assumption is not true, then
     * nothing is done.
     * 
     * @param context
     *            the services context
     * @param items
     *            the items for which delegation state must be updated
     * @throws D2fsException
     * @throws DfException
     */
    protected void updateDelegateStatus(D2fsContext context, List<Item> items) throws D2fsException, DfException {
        // Entries in the "Contents" bundle translate the state keys built below into display
        // labels.
        MultiResourceBundle dictionary = context.getDictionaryBundle(ID2Content.class, "Contents");
        // Add delegation status information to the list of items
        for (Item item : items) {
            List<Attribute> attributes = item.getAttributes();
            // Only delegation items with a valid object id are changed; any other item passes
            // through untouched.
            if ("d2c_delegation".equals(item.getType()) && item.getId() != null && DfUtil.isObjectId(item.getId())) {
                // Each matching item costs one object fetch from the session.
                ID2cDelegation delegation = (ID2cDelegation) context.getObject(item.getId());
                Attribute delegateStateActual = AttributeUtils.getAttributeFromList(attributes, DELEGATION_STATE);
                // The query selects an empty string for this column, so the state is normally
                // computed here. A non-empty value is left as it is and still treated as a key
                // below.
                if (delegateStateActual == null || StringUtil.isNullOrEmpty(delegateStateActual.getValue())) {
                    // The key starts as "delegation_state" and gains a suffix. Expiry is checked
                    // first, so an expired delegation is "-expired" even if it is also current. A
                    // current delegation becomes "-used" only when it has delegated work items,
                    // and otherwise keeps the bare key. Anything neither expired nor current is
                    // "-future".
                    String delegationState = DELEGATION_STATE;
                    if (delegation.isExpiredDelegation()) {
                        delegationState += "-expired";
                    } else if (delegation.isCurrentDelegation()) {
                        if (delegation.getDelegatedWorkitems().size() > 0) {
                            delegationState += "-used";
                        }
                    } else {
                        delegationState += "-future";
                    }
                    if (delegateStateActual == null) {
                        delegateStateActual = AttributeUtils.createAttribute(DELEGATION_STATE, delegationState);
                        attributes.add(delegateStateActual);
                    } else {
                        delegateStateActual.setValue(delegationState);
                    }
                }
                // The key is replaced by its label, so a second call on the same items would look
                // up the label as a key.
                if (delegateStateActual != null && !StringUtil.isNullOrEmpty(delegateStateActual.getValue())) {
                    String delegationStateLabel = dictionary.getString(delegateStateActual.getValue());
                    delegateStateActual.setValue(delegationStateLabel);
                }
            }
        }
    }

    /**
     * Adds the upper content info.
     * 
     * @param context
     *            the context
     * @param docItems
     *            the doc items
     * @throws D2fsException
     *             the d2fs exception
     * @throws DfException
     *             the df exception
     */
    protected void addUpperContentInfo(D2fsContext context, DocItems docItems) throws D2fsException, DfException {
        // getContent passes null here and gets only the parameter below. The filtered list also
        // receives its column preference and the delegation context menu type.
        if (docItems != null) {
            ColumnPreference columnsPreference = getColumnsPreference(context, "node_delegations", "d2c_delegation");
            if (columnsPreference != null) {
                docItems.setColumnPreference(columnsPreference);
            }
            docItems.setMenuType("MenuContextDelegation");
        }
        // Whatever the docItems argument, this is always set, so later requests treat the content
        // as the delegations node.
        context.getParameterParser().setParameter("overrideContentId", "node_delegations");
    }

    /**
     * Builds the column layout from the user's column names and widths. When no DQL order is
     * stored, the sort attribute and direction are empty strings, and ordering is always passed as
     * false.
     */
    @Override
    public ColumnPreference getColumnsPreference(D2fsContext context, String contentId, String typeName) throws DfException, D2fsException {
        ID2cPreferences preferences = context.getPreferences();
        ColPref colPref = getContextColPref(context, contentId);
        List<String> listColNames = preferences.getColNames(colPref);
        List<Integer> listColWidths = preferences.getColWidths(colPref);
        DqlOrder dqlOrder = preferences.getDqlOrder(contentId);
        boolean canOrder = false;
        ColumnPreference result = new ColumnPreference();
        result.setColType(typeName);
        result.getColumns().addAll(
                getColumns(context, typeName, listColNames, listColWidths, dqlOrder == null ? "" : dqlOrder.getAttrName(), dqlOrder == null ? "" : dqlOrder.getDirection(),canOrder));
        return result;
    }

    /**
     * Builds the query listing the delegations of the current user and of the users whose delegations he manages, directly or through a group, kept to those matching the filter when one is given.
     */
    protected String getDQLHelper(D2fsContext context, String contentId, String viewMode, boolean onlyForBrowsing, String filter, String filterPropName, int maxResultSetSize) throws DfException, D2fsException {
        StringBuilder dql = new StringBuilder(128);
        ID2cPreferences preferences = context.getPreferences();
        List<String> filterCols = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
        filterCols.add(DELEGATION_STATE);
        // The default attributes and delegation_state are passed as filterCols; delegation_state
        // is then selected on its own as an empty literal.
        String attrNames = preferences.getDQLColNames(getContextColPref(context, "node_delegations"), filterCols);
        // The uppercased name is the second column, so "order by 2" sorts by name regardless of
        // case. r_object_id breaks ties so the order, and therefore any truncation, stays stable.
        dql.append("select r_object_id, upper(object_name), '");
        dql.append("d2c_delegation");
        // The type is a literal, so every row reports d2c_delegation, which updateDelegateStatus
        // relies on.
        dql.append("' as r_object_type, object_name");
        dql.append(attrNames);
        dql.append(",'' as ");
        dql.append(DELEGATION_STATE);
        dql.append(" from ");
        dql.append("d2c_delegation");
        // USER is the current user's name. Five sources are matched: the user's own delegations,
        // and the users named in manage_user_delegation of the user's config. Next come those
        // named in the configs of the user's groups, and members of groups named in the user's
        // config. Last come members of groups named in the configs of the user's groups.
        dql.append(" where (object_name=USER");
        dql.append(" or object_name in (select manage_user_delegation from d2_user_config where object_name=USER)");
        dql.append(" or object_name in (select manage_user_delegation from d2_user_config where object_name in (select group_name from dm_group where any i_all_users_names=USER))");
        dql.append(" or object_name in (select i_all_users_names from dm_group where group_name in (select manage_user_delegation from d2_user_config where object_name=USER))");
        dql.append(" or object_name in (select i_all_users_names from dm_group where group_name in (select manage_user_delegation from d2_user_config where object_name in (select group_name from dm_group where any i_all_users_names=USER))))");
        if (!StringUtil.isNullOrEmpty(filter)) {
            // Case-insensitive 'starts with' on the filter property (one of the doclist filter
            // properties, else object_name), with / _ and % escaped by '/'
            filter = StringUtil.replaceAll(filter, "/", "//");
            filter = StringUtil.replaceAll(filter, "_", "/_");
            filter = StringUtil.replaceAll(filter, "%", "/%");
            // A property name is used only if it appears in the configured doclist filter list;
            // otherwise object_name is filtered.
            String propName = !StringUtil.isNullOrEmpty(filterPropName) && D2fsOptions.getInstance().getDoclistFilterPropertyNames().contains(filterPropName) ? filterPropName : "object_name";
            dql.append(" and UPPER(").append(propName).append(") like '");
            dql.append(StringUtil.escapeQuote(filter.toUpperCase()));
            dql.append("%' escape '/'");
        }
        dql.append(" order by 2, r_object_id");
        // With a positive limit, the SQL Server result-set hint is used when enabled and the DBMS
        // is sqlserver; otherwise return_top caps the rows.
        if (maxResultSetSize > 0) {
            boolean useSQLServerPerfHint = D2fsOptions.getInstance().useSQLServerPerfHint();
            if (useSQLServerPerfHint && context.getSession().getDBMSName().equalsIgnoreCase("sqlserver")) {
                dql.append(" enable (sql_def_result_set " + maxResultSetSize + ", object_based)");
            } else {
                dql.append(" enable (return_top " + maxResultSetSize + ")");
            }
        }
        return dql.toString();
    }

    @Override
    public String getDQL(D2fsContext context, String contentId, String viewMode, boolean onlyForBrowsing) throws DfException, D2fsException {
        // No filter and a limit of 0 produce the full, unbounded query with no enable clause.
        return getDQLHelper(context, contentId, viewMode, onlyForBrowsing, null, null, 0);
    }
}
