/*
 * Common contract for search operators that expose an integer operator code.
 */
package com.emc.d2fs.dctm.rest.services.search.model;

public interface IOperator {
    int getDfcOperatorCode();
}
