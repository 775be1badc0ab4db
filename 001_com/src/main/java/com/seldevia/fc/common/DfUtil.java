package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Small conversions used around the client library.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public final class DfUtil
{
    /**
     * No instances: the class has only static methods.
     */
    private DfUtil()
    {
    }

    /**
     * True for "true", "t", "yes", "y" and "1" (any case, surrounding blanks ignored); false for
     * anything else, null included.
     */
    public static boolean toBoolean(String value)
    {
        if (value == null)
            return false;
        // Both sides are trimmed and lower-cased before comparing, so " Yes " counts as true.
        String text = value.trim().toLowerCase();
        return text.equals("true") || text.equals("t") || text.equals("yes") || text.equals("y") || text.equals("1");
    }

    /**
     * The text goes to DfId as it stands; isObjectId is the separate test of its form.
     */
    public static IDfId toId(String value)
    {
        return new DfId(value);
    }

    /**
     * The text of the value; null gives the empty string.
     */
    public static String toString(Object value)
    {
        return value == null ? "" : value.toString();
    }

    public static boolean isObjectId(String value)
    {
        return DfId.isObjectId(value);
    }

    /**
     * Doubles each single quote, so that the text can stand between quotes in a query.
     */
    public static String escapeQuotedString(String value)
    {
        if (value == null)
            return null;
        // A null value stays null rather than becoming the empty string.
        return value.replace("'", "''");
    }

    /**
     * Puts args[i] in place of each {i} of the pattern; other text, quotes included, stays as it is.
     */
    public static String formatString(String pattern, String[] args)
    {
        // A null pattern comes back null; a null args array returns the pattern with its
        // placeholders left in.
        if (pattern == null || args == null)
            return pattern;
        String result = pattern;
        for (int i = 0; i < args.length; i++)
        {
            // A null argument empties its placeholder. Placeholders are replaced in index order,
            // so text brought in by args[0] is itself searched for {1} and later ones. With args
            // {"{1}", "x"}, "{0}" gives "x".
            result = result.replace("{" + i + "}", args[i] == null ? "" : args[i]);
        }
        return result;
    }
}
