package com.emc.d2fs.dctm.collection;

import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.context.SortOrder;
import com.emc.d2fs.models.repository.Repository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * Template class for paged queries. Sub classes should implement the abstract methods.
 * Use the convenience builder methods to build an appropriate query from the sub class
 *
 * @NOT THREAD SAFE
 */
public abstract class PagedQueryTemplate {
    /**
     * Injectable logger
     */
    protected Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Null page means no pagination; process falls back to an unranged query.
     */
    private Integer page;
    private Integer itemsPerPage;
    /**
     * Empty means defaultSorts() is used at query time.
     */
    private List<SortOrder> sorts = Collections.emptyList();
    private List<String> fields;
    private String filterQualification;
    private Context context;

    protected PagedQueryTemplate(final Context context) {
        this.context = context;
    }

    /**
     * @param page
     *            The page to show starting at 1
     * @param itemsPerPage
     *            Number of items to show on this page
     */
    public PagedQueryTemplate page(int page, int itemsPerPage) {
        this.page = page;
        this.itemsPerPage = itemsPerPage;
        return this;
    }

    /**
     * A list of sort order specification. If process is invoked without this, we fall back to
     * defaults given by {@link #defaultSorts()}
     */
    public PagedQueryTemplate order(List<SortOrder> sorts) {
        this.sorts = sorts;
        return this;
    }

    /**
     * The actual set of attributes to fetch. If process is invoked without this, we fall back to defaults given by
     * {@link #defaultFields()}
     */
    public PagedQueryTemplate selectedFields(List<String> fields) {
        this.fields = fields;
        return this;
    }

    /**
     * Add filter to query so it can be post processed against criters e.g. for results from favorites
     */
    public PagedQueryTemplate filter(String filterQualification) {
        this.filterQualification = filterQualification;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static boolean hasRangeSupport(Repository repository) {
        return PagedQueryUtil.hasReturnRangeFeature(repository);
    }

    /**
     * Default fields to fetch if none was specified. You can override the fields here but be sure to still call the parent:
     *
     * <pre>
     * List&lt;String&gt; fields = super.defaultFields();
     * fields.add(SysObjAtt.OBJECT_NAME);
     * fields.add(SysObjAtt.ACL_DOMAIN);
     * return fields;
     * </pre>
     *
     * @return A mutable list<String> containing att values in {@link IColTypes#LIST_DEFAULT_ATTRIBUTES}
     */
    protected List<String> defaultFields() {
        // Returns a fresh copy so subclasses may add to it without changing the shared defaults.
        return new ArrayList<>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
    }

    /**
     * Optional {@code WHERE Clause(s)} restricting the query. {@code order by} should be omitted from qualification:
     *
     * @return qualification e.g. {@code folder(ID('0b024259801abc00'))}
     */
    protected abstract String qualification();

    /**
     * @return the object type(s) to query, used as {@code FROM} clause
     */
    protected abstract String from();

    /**
     * Optional clause appended, after a comma, to the selected attributes.
     *
     * @return empty string by default
     */
    protected String as() {
        return "";
    }

    /**
     * List of optional hints to be passed as {@code ENABLE clause}
     *
     * @return null by default
     */
    protected List<String> hints() {
        return null;
    }

    /**
     * A list of sort order specification. If process is invoked without this, we fall back to defaults
     */
    protected abstract List<SortOrder> defaultSorts();

    /**
     * Whether the query returns repeating attribute values; if so, i_position is fetched and sorted on.
     */
    protected abstract boolean supportRepeatingAttributeQuery();

    /**
     * @return the DQL that queries the required fields for the request.
     */
    public final String getQuery() {
        // Fields may be extended with i_position by getFields, which stores an extended copy.
        return getDql(getFields(), false);
    }

    /**
     * @return The qualification to be executed against dctm
     */
    private String fullQualification() {
        String fullQualification = null;
        String qualification = qualification();
        // Both parts are parenthesised so an OR in either side cannot bind across the AND.
        if (StringUtils.isNotEmpty(qualification) && StringUtils.isNotEmpty(filterQualification)) {
            fullQualification = new StringBuilder().append("(").append(qualification).append(") AND (")
                    .append(filterQualification).append(")").toString();
        } else if (StringUtils.isNotEmpty(qualification)) {
            fullQualification = qualification;
        } else {
            fullQualification = filterQualification;
        }
        return fullQualification;
    }

    private String getDql(List<String> fields, boolean isCountQuery) {
        String fullQualification = fullQualification();
        DQLBuilder dqlBuilder = new DQLBuilder().select(fields, as()).from(from());
        // In case of query on repeating attributes we sort also on position attribute
        // and on r_object_id to ensure a unique order
        List<SortOrder> order = supportRepeatingAttributeQuery() ? sortsWithPosition() : getSorts();
        // Paging with RETURN_RANGE needs a server of version 7 or later and no HIDE_SHARED_PARENT
        // hint; otherwise the full result is queried and the hints go on the outer query.
        if (page != null && hasRangeSupport(context.getRepository()) && !hintsRangeConflict()) {
            String rangedQualification = rangedQualificationWithSubQuery(fullQualification);
            // Convert
            // folder(ID('0b024259801abc00')) => r_object_id IN (SELECT r_object_id FROM ... WHERE folder(ID('0b024259801abc00'))
            // ENABLE (RETURN_RANGE MIN MAX TOP 'sort spec'))
            // and, for multi-table queries, AND (folder(ID('0b024259801abc00')))
            String qualification = multiTable() ? String.format("%s AND (%s)", rangedQualification, fullQualification) : rangedQualification;
            dqlBuilder.where(qualification);
            dqlBuilder.order(order);
        } else {
            dqlBuilder.where(fullQualification);
            dqlBuilder.order(order);
            // In the ranged branch the hints are applied to the subquery instead.
            dqlBuilder.hints(hints());
        }
        String dql = dqlBuilder.build();
        logDql(dql);
        return dql;
    }

    private String rangedQualificationWithSubQuery(String fullQualification) {
        String subQuery = subQuery(fullQualification);
        return String.format("r_object_id IN (%s)", subQuery);
    }

    protected List<String> getFields() {
        if (fields == null) {
            fields = new ArrayList<>(defaultFields());
        }
        // Repeating-attribute queries always fetch i_position because the sort list adds it.
        if (supportRepeatingAttributeQuery() && !fields.contains(Attributes.I_POSITION)) {
            fields = new ArrayList<>(fields);
            fields.add(Attributes.I_POSITION);
        }
        return fields;
    }

    private List<SortOrder> getSorts() {
        return sorts.isEmpty() ? defaultSorts() : sorts;
    }

    /*
     * When repeating attributes are queried, the requested sorts are followed by
     * r_object_id ascending (unless already present) and then i_position descending.
     */
    private List<SortOrder> sortsWithPosition() {
        // Copied so added sort entries do not leak into the stored or default list.
        List<SortOrder> sortList = new ArrayList<>(getSorts());
        boolean hasObjectId = false;
        for (SortOrder sortOrder : sortList) {
            // A sort without an attribute throws NullPointerException here.
            if (sortOrder.getAttribute().equals("r_object_id")) {
                hasObjectId = true;
                break;
            }
        }
        // Add a sort on r_object_id if not already requested
        if (!hasObjectId) {
            SortOrder order = new SortOrder();
            order.setAttribute("r_object_id");
            order.setIsAscending(true);
            sortList.add(order);
        }
        // Then sort by i_position
        SortOrder order = new SortOrder();
        order.setAttribute(Attributes.I_POSITION);
        order.setIsAscending(false);
        sortList.add(order);
        return sortList;
    }

    private String subQuery(String qualification) {
        // These asserts also fail with NullPointerException when itemsPerPage was never set.
        Assert.isTrue(page >= 1);
        Assert.isTrue(itemsPerPage >= 1);

        // For page 2 of 10: start 11, end 21, one row beyond the page.
        int start = (page - 1) * itemsPerPage + 1;
        int end = page * itemsPerPage + 1;
        DQLBuilder subQuery = new DQLBuilder();
        // the subquery selects only r_object_id within the range
        return subQuery.select("r_object_id").from(from()).where(qualification).returnRange(start, end, getSorts()).hints(hints()).build();

    }

    public boolean hintsRangeConflict() {
        List<String> hints = hints();
        if (hints != null) {
            for (String h : hints) {
                // RETURN_RANGE is not combined with a HIDE_SHARED_PARENT hint, so such queries are
                // not paged on the server.
                if (h.contains("HIDE_SHARED_PARENT")) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean multiTable() {
        return from().contains(",");
    }

    private void logDql(String dql) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(dql);
        }
    }

}
