package com.emc.d2fs.utils;

import java.util.Arrays;
import java.util.Collection;

/**
 * Joins the values of an array or a collection into one string.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * Joins the values with the separator between each two; a null value is written as an empty
     * string and a null array gives null.
     */
    public static String join(Object[] values, String separator) {
        if (values == null) {
            return null;
        }
        // Arrays.asList wraps the array without copying, so order and nulls pass through
        // unchanged.
        return join(Arrays.asList(values), separator);
    }

    /**
     * Joins the values of the collection, in its order, with the separator between each two; a null
     * value is written as an empty string and a null collection gives null.
     */
    public static String join(Collection<?> values, String separator) {
        if (values == null) {
            return null;
        }
        // Example: ["a", null, "b"] with "," gives "a,,b"; an empty collection gives ""; one value
        // gives no separator. A null separator is appended as the text "null".
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Object value : values) {
            if (!first) {
                result.append(separator);
            }
            if (value != null) {
                result.append(value);
            }
            first = false;
        }
        return result.toString();
    }

}
