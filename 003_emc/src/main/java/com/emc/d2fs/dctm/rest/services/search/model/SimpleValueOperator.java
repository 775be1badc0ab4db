/*
 * Comparison operators for a single value, each carrying the integer code that getDfcOperatorCode
 * returns. getOperator turns a code back into its constant through a map that the static block
 * fills once, when the class initialises.
 */
package com.emc.d2fs.dctm.rest.services.search.model;

import java.util.HashMap;
import java.util.Map;

public enum SimpleValueOperator implements IOperator {
    UNDEFINED(0),
    EQUAL(1),
    NOT_EQUAL(2),
    GREATER_THAN(3),
    LESS_THAN(4),
    GREATER_EQUAL(5),
    LESS_EQUAL(6),
    BEGINS_WITH(7),
    CONTAINS(8),
    DOES_NOT_CONTAIN(9),
    ENDS_WITH(10),
    IS_NULL(14),
    IS_NOT_NULL(15);
    /**
     * Codes 11 to 13 have no constant here (11 and 12 are ValueListOperator's), so looking them up
     * yields null.
     */
    private static Map<Integer, SimpleValueOperator> codeToSimpleValueOperatorMap = new HashMap<Integer, SimpleValueOperator>();

    private int code;

    SimpleValueOperator(int code) {
        this.code = code;
    }

    @Override
    public int getDfcOperatorCode() {
        return code;
    }

    /**
     * For example, getOperator(14) gives IS_NULL, while getOperator(11) gives null.
     */
    public static SimpleValueOperator getOperator(int code) {
        return codeToSimpleValueOperatorMap.get(code);
    }

    static {
        for (SimpleValueOperator operator : SimpleValueOperator.values()) {
            codeToSimpleValueOperatorMap.put(operator.getDfcOperatorCode(), operator);
        }
    }
}
