package com.emc.d2fs.dctm.collection;

import com.emc.d2fs.models.context.SortOrder;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class QueryHelper {

    /**
     * A letter followed by letters, digits or underscores; no spaces or quotes can pass.
     */
    private static final String TYPE_NAME_PATTERN = "[a-zA-Z](\\w)*";

    private static class ReturnRangeSortSpecFunction implements Function<SortOrder, String> {
        private final String table;

        public ReturnRangeSortSpecFunction(String table) {
            this.table = table;
        }

        @Override
        public String apply(SortOrder sort) {
            String attribute = checkedAttribute(sort.getAttribute());
            // Attributes already containing a dot are treated as qualified and get no table
            // prefix.
            if (Strings.isNullOrEmpty(table) || attribute.contains(".")) {
                return String.format("%s %s", attribute, sort.isIsAscending() ? "ASC" : "DESC");
            }
            return String.format("%s.%s %s", table, attribute, sort.isIsAscending() ? "ASC" : "DESC");
        }
    }

    private static class SortSpecFunction implements Function<SortOrder, String> {
        @Override
        public String apply(SortOrder sort) {
            // A positive column number takes precedence over the attribute name.
            return String.format("%s %s", sort.getOrder() != null && sort.getOrder() > 0 ? sort.getOrder() : checkedAttribute(sort.getAttribute()),
                    sort.isIsAscending() ? "ASC" : "DESC");
        }
    }

    private QueryHelper() {
    }

    /**
     * Checks that a sort attribute is a column number or a (possibly qualified) name following the name rules.
     *
     * @throws IllegalArgumentException if the attribute is invalid
     */
    private static String checkedAttribute(String attribute) {
        // Numeric attributes are column positions and skip validation; null also passes unchecked.
        if (attribute != null && !StringUtils.isNumeric(attribute)) {
            // The -1 limit keeps empty segments, so "a..b" or a trailing dot is rejected.
            for (String segment : attribute.split("\\.", -1)) {
                validateTypeNameRules(segment);
            }
        }
        return attribute;
    }

    /**
     * Returns a valid DQL {@code order by} clause.The provided list of {@link SortOrder}s will be hanlded in the order provided
     *
     * @param sorts
     *            the list of sort specfications
     * @return the order by clause
     */
    public static String orderClause(List<SortOrder> sorts) {
        String orderBy = "";
        if (CollectionUtils.isNotEmpty(sorts)) {
            orderBy = Joiner.on(", ").join(Iterables.transform(sorts, new SortSpecFunction()));
        }
        return orderBy;
    }

    /**
     * Return Range sorting is different and doesn't allow certain sorting condition
     *
     * @param table
     *            The table the need to be prefixed to sort attributes
     * @param sorts
     *            usually (&lt;attributeName&gt; &lt;ASC|DESC&gt;)
     * @return comma separated sorting conditions with table prefix e.g. <em>{@code dm_sysobject.thumbnail_url DESC,
     * dm_sysobject.r_modify_date DESC}</em>
     */
    public static String returnRangeSortingClause(String table, List<SortOrder> sorts) {
        // Copy into a new list so any list type (or null) can be passed.
        ArrayList<SortOrder> sortsCopy = sorts == null ? new ArrayList<SortOrder>() : new ArrayList<SortOrder>(sorts);
        // Remove the sorts given as column numbers (1, 2, 3 ...) or without attribute name:
        // return range sorting doesn't support sorting by position numbers.
        sortsCopy.removeIf(eachSortOrder -> eachSortOrder.getAttribute() == null || StringUtils.isNumeric(eachSortOrder.getAttribute()));
        String orderBy = "";
        if (CollectionUtils.isNotEmpty(sortsCopy)) {
            orderBy = Joiner.on(", ").join(Iterables.transform(sortsCopy, new ReturnRangeSortSpecFunction(table)));
        }
        return orderBy;

    }

    /**
     * Validate type names against type name rules (e.g., dm_sysobject, edm_block_doc).
     * If no type name is given, nothing is validated and no exception is thrown.
     *
     * @param types list of type names to validate
     * @throws IllegalArgumentException if a type name is invalid
     */
    public static void validateTypeNameRules(final String... types) {
        if ((types == null) || (types.length == 0)) {
            return;
        }

        final Pattern pattern = Pattern.compile(TYPE_NAME_PATTERN);
        for (final String type : types) {
            // A null entry in types throws NullPointerException here.
            final Matcher matcher = pattern.matcher(type);
            if (!matcher.matches()) {
                throw new IllegalArgumentException("Illegal type name was specified: " + type);
            }
        }
    }
}
