/*
 * Gives the int values for immutability: OFF is 0 and ON is 1.
 */
package com.seldevia.fc.client;

public interface IDfRetainerImmutabilityRule
{
    public static final int OFF = 0;
    public static final int ON = 1;
}
