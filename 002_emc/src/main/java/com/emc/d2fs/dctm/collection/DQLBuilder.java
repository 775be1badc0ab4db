package com.emc.d2fs.dctm.collection;

import com.emc.d2fs.models.context.SortOrder;
import com.google.common.base.Joiner;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * A query builder that uses a fluent API to instead of just appending Strings in a huge statement
 *
 * Note: This class may NOT be thread safe
 */
public class DQLBuilder {

    /**
     * Clauses are appended in call order, so callers must call select, from, where, order in that
     * sequence.
     */
    private final StringBuilder dql = new StringBuilder();
    private static final String SELECT = "SELECT ";
    private static final String FROM = " FROM ";
    private static final String WHERE = " WHERE ";
    private static final String ORDER_BY = " ORDER BY ";
    private static final String ENABLE = " ENABLE ";
    /**
     * Kept so returnRange can derive the table for sort prefixes; from must be called before
     * returnRange.
     */
    private String from = null;
    private StringBuilder hints;

    /**
     * {@code SELECT attributes} statement
     */
    public DQLBuilder select(String ... attributes) {
        // With an empty list the statement ends as "SELECT " with no columns.
        dql.append(SELECT).append(Joiner.on(',').join(attributes));
        return this;
    }

    /**
     * {@code SELECT attributes} statement
     */
    public DQLBuilder select(List<String> attributes) {
        dql.append(SELECT).append(Joiner.on(',').join(attributes));
        return this;
    }

    /**
     * {@code SELECT attributes as(table) } statement
     */
    public DQLBuilder select(List<String> attributes, String asClause) {
        dql.append(SELECT).append(Joiner.on(',').join(attributes));
        if (StringUtils.isNotBlank(asClause)) {
            dql.append(",").append(asClause);
        }
        return this;
    }

    /**
     * {@code FROM table}
     */
    public DQLBuilder from(String table) {
        from = table;
        dql.append(FROM).append(table);
        return this;
    }

    /**
     * {@code WHERE condition}
     */
    public DQLBuilder where(String condition) {
        // A null or empty condition adds no WHERE keyword at all.
        if (StringUtils.isNotEmpty(condition)) {
            dql.append(WHERE).append(condition);
        }
        return this;
    }

    /**
     * {@code WHERE condition}
     *
     * @param args
     *            The arguments to be substituted into the format string. SQL quote characters are escaped
     */
    public DQLBuilder where(String condition, Object... args) {
        // The WHERE is always appended here, even when the formatted condition is empty.
        dql.append(WHERE).append(format(condition, args));
        return this;
    }

    /**
     * {@code ORDER BY sorts }
     */
    public DQLBuilder order(List<SortOrder> sorts) {
        String orderBy = QueryHelper.orderClause(sorts);
        if (StringUtils.isNotEmpty(orderBy)) {
            dql.append(ORDER_BY).append(orderBy);
        }
        return this;
    }

    public DQLBuilder returnRange(int start, int end, List<SortOrder> sorts) {
        String table = getPrimaryTable();
        String sortingClause = QueryHelper.returnRangeSortingClause(table, sorts);
        // The count is inclusive: start 11 and end 21 gives 11.
        int optimizeTop = end - start + 1;
        String returnRange = String.format("RETURN_RANGE %d %d %d '%s'", start, end, optimizeTop, sortingClause);
        hint(returnRange);
        return this;
    }

    /**
     * {@code ENABLE (hint)} . Apply on cummulative hints
     */
    public DQLBuilder hint(String hint) {
        // The first hint starts the buffer and later ones are comma-separated, so hint("A") then
        // hint("B") yields "A,B".
        if (hints == null) {
            hints = new StringBuilder();
        } else {
            hints.append(',');
        }
        hints.append(hint);
        return this;
    }

    /**
     * {@code ENABLE (hint1, hint2, ... hintN)} if {@code hints} isnt null or empty or Nothing
     */
    public DQLBuilder hints(List<String> hints) {
        if (hints != null) {
            for (String h : hints) {
                hint(h);
            }
        }
        return this;
    }

    /**
     * The DQL query built with possible hints. No more Hints may be added after this
     */
    public String build() {
        // Clearing hints stops a second build call from appending ENABLE twice; hints added
        // afterwards start a new list but are never emitted into the built text.
        if (hints != null) {
            dql.append(ENABLE).append('(').append(hints).append(')');
            hints = null;
        }
        return dql.toString();
    }

    private String format(String condition, Object... args) {
        return String.format(condition, escape(args));
    }

    /**
     * Escapes quote (') with double SQL quote ('') to avoid syntax errors
     */
    private Object[] escape(Object... args) {
        Object[] escapedArgs = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // A null argument throws NullPointerException here.
            escapedArgs[i] = StringEscapeUtils.escapeSql(args[i].toString());
        }
        return escapedArgs;
    }

    /**
     * Assumes for the moment there is just one object type to query
     * e.g. 'dm_sysobject (all) ' or 'dm_sysobject'
     */
    private String getPrimaryTable() {
        // Only the first entry of a comma-separated FROM counts. "dm_sysobject (all)" gives
        // dm_sysobject, "dm_document d" gives the alias d.
        String[] tables = from.split(",");
        if (tables != null && tables.length > 0) {
            String primaryTable = tables[0].trim();
            String[] segments = primaryTable.split(" ");
            if (segments != null && segments.length > 1) {
                return "(all)".equalsIgnoreCase(segments[1]) ? segments[0] : segments[1];
            } else {
                return primaryTable;
            }
        } else {
            return "";
        }
    }
}
