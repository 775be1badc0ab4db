/*
 * Names three int codes, 0 to 2, for retainer disposition rules.
 */
package com.seldevia.fc.client;

public interface IDfRetainerDispositionRule
{
    public static final int DESTROY_CHILDREN = 0;
    public static final int DESTROY_VDM = 1;
    public static final int DESTROY_ROOT = 2;
}
