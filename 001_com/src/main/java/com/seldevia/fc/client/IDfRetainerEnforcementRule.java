/*
 * Names four int codes, 0 through 3, for retainer enforcement rules.
 */
package com.seldevia.fc.client;

public interface IDfRetainerEnforcementRule
{
    public static final int POLICY = 0;
    public static final int SERVER = 1;
    public static final int STRUCTURAL = 2;
    public static final int RETENTION_HOLD = 3;
}
