/*
 * Logical joiner for an ExpressionSet, with AND carrying code 0 and OR code 1.
 */
package com.emc.d2fs.dctm.rest.services.search.model;

public enum ExpressionSetOperator {
    AND(0),
    OR(1);
    private int code = 0;

    ExpressionSetOperator(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
