/*
 * Names int codes for retainer strategy: OBJECT is 0 and CONTAINER is 1.
 */
package com.seldevia.fc.client;

public interface IDfRetainerStrategy
{
    public static final int OBJECT = 0;
    public static final int CONTAINER = 1;
}
