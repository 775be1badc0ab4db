/*
 * Names retention rule-type codes: NONE is 0, DATE is 1 and INTERVAL is 2.
 */
package com.seldevia.fc.client;

public interface IDfRetentionRuleType
{
    public static final int NONE = 0;
    public static final int DATE = 1;
    public static final int INTERVAL = 2;
}
