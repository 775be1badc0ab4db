/*
 * Names int codes for rendition rules: ALL is 0 and PRIMARY is 1.
 */
package com.seldevia.fc.client;

public interface IDfRetainerRenditionRule
{
    public static final int ALL = 0;
    public static final int PRIMARY = 1;
}
