/*
 * Names retention status codes: ACTIVE is 0, LOCKED is 1 and INACTIVE is 2.
 */
package com.seldevia.fc.client;

public interface IDfRetentionStatus
{
    public static final int ACTIVE = 0;
    public static final int LOCKED = 1;
    public static final int INACTIVE = 2;
}
