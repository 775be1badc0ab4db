package com.emc.common.java.utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import com.emc.common.java.crypto.D2CryptoUtil;

/**
 * String helpers shared by the services: splitting, quoting for DQL, replacing and encoding.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** @return true when the string is null or has no character. */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Splits a string on every occurrence of a separator. Empty values between two separators are
     * kept; a null or empty string gives an empty list.
     */
    public static List<String> split(String value, String separator) {
        List<String> result = new ArrayList<String>();
        if (isNullOrEmpty(value)) {
            return result;
        }
        // An empty separator would match at every index without moving start, and the loop below
        // would never end.
        if (isNullOrEmpty(separator)) {
            result.add(value);
            return result;
        }
        int start = 0;
        int index;
        // "a,,b," split on "," gives ["a", "", "b", ""].
        while ((index = value.indexOf(separator, start)) != -1) {
            result.add(value.substring(start, index));
            // The search restarts after the whole separator, so matches do not overlap: "aaa"
            // split on "aa" gives ["", "a"].
            start = index + separator.length();
        }
        result.add(value.substring(start));
        return result;
    }

    /** Splits a string on every occurrence of a separator character. */
    public static List<String> split(String value, char separator) {
        return split(value, String.valueOf(separator));
    }

    /** Doubles the single quotes so that the value can stand inside a DQL string literal. */
    public static String escapeQuote(String value) {
        if (value == null) {
            return null;
        }
        // "O'Brien" becomes "O''Brien".
        return value.replace("'", "''");
    }

    /** Escapes the characters of a DQL "like" pattern (_ and [) with a backslash, used with escape '\'. */
    public static String escapeCharacters(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            // The backslash is escaped too, so that a backslash in the value is not read as an
            // escape: "a_b[1]" becomes "a\_b\[1\]".
            if (c == '\\' || c == '_' || c == '[' || c == ']') {
                result.append('\\');
            }
            result.append(c);
        }
        return result.toString();
    }

    /** Replaces every occurrence of a text (not a regular expression) by another. */
    public static String replaceAll(String value, String search, String replacement) {
        // An empty search would put the replacement between every character, so the value comes
        // back unchanged instead. A null replacement removes the matches.
        if (value == null || isNullOrEmpty(search)) {
            return value;
        }
        return value.replace(search, replacement == null ? "" : replacement);
    }

    /** Replaces every occurrence of a character (given as a string) by another one. */
    public static String replaceCharByAnother(String value, String search, String replacement) {
        return replaceAll(value, search, replacement);
    }

    /**
     * Turns a configuration name ("dmc_room", "my-dialog", "folder") into a Java class name
     * ("DmcRoom", "MyDialog", "Folder"): each word starts with an upper case letter and the
     * characters that cannot stand in a Java name are dropped.
     */
    public static String getJavaName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(name.length());
        boolean upper = true;
        for (char c : name.toCharArray()) {
            // '_' and '$' can stand in a Java name but act here as word separators, like '-' or a
            // space. Letters after the first of a word keep their case: "myDialog" becomes
            // "MyDialog".
            if (Character.isJavaIdentifierPart(c) && c != '_' && c != '$') {
                result.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            } else {
                upper = true;
            }
        }
        return result.toString();
    }

    /** Removes the carriage returns and line feeds. */
    public static String removeCRLF(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\r", "").replace("\n", "");
    }

    /** Writes the characters that HTML reserves (&amp; &lt; &gt; &quot; &#39;) as entities. */
    public static String replaceByHtmlCharacters(String value) {
        if (value == null) {
            return null;
        }
        // '&' must be replaced first; otherwise the '&' of the entities written after it would be
        // escaped again, and "<" would end as "&amp;lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
            .replace("'", "&#39;");
    }

    /** Removes the HTML tags of a text. */
    public static String removeHTML(String value) {
        if (value == null) {
            return null;
        }
        // Everything from a '<' to the next '>' goes; a '<' with no '>' after it stays.
        return value.replaceAll("<[^>]*>", "");
    }

    /** @return true when the value is a non empty string of hexadecimal digits of even length. */
    public static boolean isHexString(String value) {
        // Two digits make one byte, so an odd length cannot be read as whole bytes.
        if (isNullOrEmpty(value) || value.length() % 2 != 0) {
            return false;
        }
        for (char c : value.toCharArray()) {
            if (Character.digit(c, 16) == -1) {
                return false;
            }
        }
        return true;
    }

    /** @return true when the value is a login ticket encrypted for an URL. */
    public static boolean isEncryptedLoginTicket(String value) {
        return value != null && value.startsWith(D2CryptoUtil.URL_PARAMETER_PREFIX);
    }

    /** Base64 encoding of bytes. */
    public static String base64Encode(byte[] data) {
        if (data == null) {
            return null;
        }
        // Base64 output holds only ASCII characters.
        return new String(Base64.getEncoder().encode(data), StandardCharsets.US_ASCII);
    }

    /** Base64 decoding of a string (line breaks allowed). */
    public static byte[] base64Decode(String value) {
        if (value == null) {
            return null;
        }
        // The MIME decoder skips line breaks and any other character outside the Base64 alphabet;
        // the encoder above writes no line breaks.
        return Base64.getMimeDecoder().decode(value);
    }
}
