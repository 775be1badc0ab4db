package com.emc.common.java.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers.
 */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /** Joins the values (their text, null as empty) with a separator. */
    public static String join(List<?> values, String separator) {
        StringBuilder result = new StringBuilder();
        if (values != null) {
            // The separator goes before every value but the first: [a, null, b] with "," gives
            // "a,,b".
            boolean first = true;
            for (Object value : values) {
                if (!first) {
                    result.append(separator);
                }
                first = false;
                if (value != null) {
                    result.append(value);
                }
            }
        }
        return result.toString();
    }

    /** Joins the values (their text, null as empty) with a separator character. */
    public static String join(List<?> values, char separator) {
        return join(values, String.valueOf(separator));
    }

    /** @return a new list with the values of the first list that are not in the second one. */
    public static <T> List<T> removeAll(List<T> values, List<?> toRemove) {
        // This is always a new list; null values give an empty list.
        List<T> result = new ArrayList<T>();
        if (values != null) {
            result.addAll(values);
            if (toRemove != null) {
                // Every element equal to one in toRemove goes, duplicates included; a null
                // toRemove keeps all.
                result.removeAll(toRemove);
            }
        }
        return result;
    }
}
