/*
 * Set-membership operators for a property-list test: IN has code 11 and NOT_IN has 12, continuing
 * SimpleValueOperator's numbering. getOperator maps a code back through a statically filled map
 * and returns null for any other code, such as 1.
 */
package com.emc.d2fs.dctm.rest.services.search.model;

import java.util.HashMap;
import java.util.Map;

public enum ValueListOperator implements IOperator {
    IN(11),
    NOT_IN(12);

    private static Map<Integer, ValueListOperator> codeToValueListOperatorMap = new HashMap<Integer, ValueListOperator>();

    private int code;

    ValueListOperator(int code) {
        this.code = code;
    }

    @Override
    public int getDfcOperatorCode() {
        return code;
    }

    public static ValueListOperator getOperator(int code) {
        return codeToValueListOperatorMap.get(code);
    }

    static {
        for (ValueListOperator operator : ValueListOperator.values()) {
            codeToValueListOperatorMap.put(operator.getDfcOperatorCode(), operator);
        }
    }
}
