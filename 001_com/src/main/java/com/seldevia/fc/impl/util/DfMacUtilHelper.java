package com.seldevia.fc.impl.util;

/**
 * The helper class of {@link DfMacUtils}
 */
public class DfMacUtilHelper {

    private static final String CURRENT_VERSION = "1.0";

    /**
     * @return the current version
     */
    public static String getCurrentVersion() {
        return CURRENT_VERSION;
    }

    /**
     * Check if an input string is readable. We will consider a character is
     * readable only between space(0x20) and "LATIN SMALL LETTER U WITH
     * CIRCUMFLEX"(0xfb). Null or empty strings count as readable.
     * 
     * @param value
     *            The input value to check
     */
    public static boolean readableStringValue(String value) {
        if (value == null || value.length() == 0)
            return true;
        boolean ret = true;
        int size = value.length();
        for (int i = 0; i < size; i++) {
            char c = value.charAt(i);
            // Both bounds are inclusive. Control characters such as tab or newline fail, as does
            // any character above 0xfb.
            if (c > 0xfb || c < 0x20) {
                ret = false;
                break;
            }
        }

        return ret;
    }
}
