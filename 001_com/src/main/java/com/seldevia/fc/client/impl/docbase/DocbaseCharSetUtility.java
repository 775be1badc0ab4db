/*
 * Normalizes character-set names by turning underscores into hyphens and upper-casing them, then
 * looks them up in two static tables that the static initializer fills once. One table gives each
 * recognized name a numeric id, with 0 as the fallback for anything unrecognized. The other turns
 * the names whose Java charset name differs into that Java name and lets every other name through
 * in its normalized form. isValidCharSetName is the one lookup that skips normalization and checks
 * the raw string.
 */
package com.seldevia.fc.client.impl.docbase;

import java.util.HashMap;
import java.util.Map;

public class DocbaseCharSetUtility {
    /**
     * Ids returned by getCharSetId; 0 is returned for any name missing from the id table, and some
     * ids are reached by more than one name.
     */
    private static final int CHARSET_UNKNOWN = 0;
    private static final int CHARSET_US_ASCII = 1;
    private static final int CHARSET_ISO_8859_1 = 2;
    private static final int CHARSET_MACINTOSH = 3;
    private static final int CHARSET_Shift_JIS = 4;
    private static final int CHARSET_EUC_JP = 5;
    private static final int CHARSET_UNICODE = 6;
    private static final int CHARSET_ISO_8859_2 = 7;
    private static final int CHARSET_ISO_8859_3 = 8;
    private static final int CHARSET_ISO_8859_4 = 9;
    private static final int CHARSET_ISO_8859_5 = 10;
    private static final int CHARSET_ISO_8859_6 = 11;
    private static final int CHARSET_ISO_8859_7 = 12;
    private static final int CHARSET_ISO_8859_8 = 13;
    private static final int CHARSET_ISO_8859_9 = 14;
    private static final int CHARSET_ISO_8859_10 = 15;
    private static final int CHARSET_UTF_8 = 16;
    private static final int CHARSET_EUC_TW = 17;
    private static final int CHARSET_ISO_8859_15 = 18;
    private static final int CHARSET_MS874 = 19;
    private static final int CHARSET_IBM930 = 20;
    private static final int CHARSET_IBM935 = 21;
    private static final int CHARSET_MS936 = 22;
    private static final int CHARSET_IBM937 = 23;
    private static final int CHARSET_MS949 = 24;
    private static final int CHARSET_MS950 = 25;
    private static final int CHARSET_MS1361 = 26;
    private static final int CHARSET_MS932 = 27;
    private static final int CHARSET_IBM037 = 28;
    private static final int CHARSET_IBM273 = 29;
    private static final int CHARSET_IBM280 = 30;
    private static final int CHARSET_IBM285 = 31;
    private static final int CHARSET_IBM297 = 32;
    private static final int CHARSET_IBM500 = 33;
    private static final int CHARSET_MS1250 = 34;
    private static final int CHARSET_MS1251 = 35;
    private static final int CHARSET_MS1252 = 36;
    private static final int CHARSET_MS1253 = 37;
    private static final int CHARSET_MS1254 = 38;
    private static final int CHARSET_MS1255 = 39;
    private static final int CHARSET_MS1256 = 40;
    private static final int CHARSET_MS1257 = 41;
    private static final int CHARSET_MS1258 = 42;
    private static final int CHARSET_JEF = 43;
    private static final int CHARSET_EuroShift_JIS = 44;

    /**
     * Looks the argument up exactly as given, without the underscore and case normalization the
     * other two methods apply, so "UTF-8" is true while "utf_8" is false even though
     * getCharSetId("utf_8") returns 16.
     */
    public static boolean isValidCharSetName(String charsetName) {
        return s_charsetIdMap.containsKey(charsetName);
    }

    public static int getCharSetId(String charsetName) {
        // Normalizes before lookup so that, for example, "shift_jis" becomes "SHIFT-JIS" and
        // yields 4; toUpperCase uses the default locale, and a null name throws
        // NullPointerException here.
        String comparisonName = charsetName.replace("_", "-").toUpperCase();
        Integer mapping = s_charsetIdMap.get(comparisonName);
        if (mapping != null) {
            return mapping.intValue();
        }
        // Unrecognized names come back as 0 rather than raising an error.
        return CHARSET_UNKNOWN;
    }

    public static String getJavaCharSetName(String charsetName) {
        // The parameter is overwritten with its normalized form, so the fallback below returns
        // that form rather than the caller's original text.
        charsetName = charsetName.replace("_", "-").toUpperCase();
        // Only names whose Java spelling differs are in this table; for example "ms1252"
        // normalizes to "MS1252" and maps to "windows-1252".
        String result = s_charsetNameMap.get(charsetName);
        if (result != null) {
            return result;
        }
        // Names without a mapping pass through normalized, so "utf_8" returns "UTF-8"; the result
        // is not checked against the charsets the JVM supports.
        return charsetName;
    }

    /**
     * Filled by the static block below, which runs after both field initializers because static
     * initialization follows source order; the methods above only read these maps.
     */
    private static Map<String, Integer> s_charsetIdMap = new HashMap();
    private static Map<String, String> s_charsetNameMap;

    static {
        // Keys are upper case with '-' separators; lookups normalize names the same way
        s_charsetIdMap.put("EUC-JP", CHARSET_EUC_JP);
        // EUC-KR shares the MS949 id (24), so getCharSetId gives the same result for both names.
        s_charsetIdMap.put("EUC-KR", CHARSET_MS949);
        s_charsetIdMap.put("EUC-TW", CHARSET_EUC_TW);
        s_charsetIdMap.put("EUROSHIFT-JIS", CHARSET_EuroShift_JIS);
        s_charsetIdMap.put("IBM037", CHARSET_IBM037);
        s_charsetIdMap.put("IBM273", CHARSET_IBM273);
        s_charsetIdMap.put("IBM280", CHARSET_IBM280);
        s_charsetIdMap.put("IBM285", CHARSET_IBM285);
        s_charsetIdMap.put("IBM297", CHARSET_IBM297);
        s_charsetIdMap.put("IBM500", CHARSET_IBM500);
        s_charsetIdMap.put("IBM930", CHARSET_IBM930);
        s_charsetIdMap.put("IBM935", CHARSET_IBM935);
        s_charsetIdMap.put("IBM937", CHARSET_IBM937);
        // The only key that yields the Unicode id 6.
        s_charsetIdMap.put("ISO-10646-UCS-2", CHARSET_UNICODE);
        s_charsetIdMap.put("ISO-8859-1", CHARSET_ISO_8859_1);
        s_charsetIdMap.put("ISO-8859-2", CHARSET_ISO_8859_2);
        s_charsetIdMap.put("ISO-8859-3", CHARSET_ISO_8859_3);
        s_charsetIdMap.put("ISO-8859-4", CHARSET_ISO_8859_4);
        s_charsetIdMap.put("ISO-8859-5", CHARSET_ISO_8859_5);
        s_charsetIdMap.put("ISO-8859-6", CHARSET_ISO_8859_6);
        s_charsetIdMap.put("ISO-8859-7", CHARSET_ISO_8859_7);
        s_charsetIdMap.put("ISO-8859-8", CHARSET_ISO_8859_8);
        s_charsetIdMap.put("ISO-8859-9", CHARSET_ISO_8859_9);
        s_charsetIdMap.put("ISO-8859-10", CHARSET_ISO_8859_10);
        s_charsetIdMap.put("ISO-8859-15", CHARSET_ISO_8859_15);
        s_charsetIdMap.put("JEF", CHARSET_JEF);
        // Alias of ISO-8859-1: both names resolve to id 2.
        s_charsetIdMap.put("LATIN-1", CHARSET_ISO_8859_1);
        s_charsetIdMap.put("MACINTOSH", CHARSET_MACINTOSH);
        s_charsetIdMap.put("MS1250", CHARSET_MS1250);
        s_charsetIdMap.put("MS1251", CHARSET_MS1251);
        s_charsetIdMap.put("MS1252", CHARSET_MS1252);
        s_charsetIdMap.put("MS1253", CHARSET_MS1253);
        s_charsetIdMap.put("MS1254", CHARSET_MS1254);
        s_charsetIdMap.put("MS1255", CHARSET_MS1255);
        s_charsetIdMap.put("MS1256", CHARSET_MS1256);
        s_charsetIdMap.put("MS1257", CHARSET_MS1257);
        s_charsetIdMap.put("MS1258", CHARSET_MS1258);
        s_charsetIdMap.put("MS1361", CHARSET_MS1361);
        s_charsetIdMap.put("MS874", CHARSET_MS874);
        s_charsetIdMap.put("MS932", CHARSET_MS932);
        s_charsetIdMap.put("MS936", CHARSET_MS936);
        s_charsetIdMap.put("MS949", CHARSET_MS949);
        s_charsetIdMap.put("MS950", CHARSET_MS950);
        s_charsetIdMap.put("SHIFT-JIS", CHARSET_Shift_JIS);
        s_charsetIdMap.put("US-ASCII", CHARSET_US_ASCII);
        s_charsetIdMap.put("UTF-8", CHARSET_UTF_8);

        // Keys here must be in the same normalized form as the id table, because
        // getJavaCharSetName normalizes before looking up.
        s_charsetNameMap = new HashMap();
        s_charsetNameMap.put("EUC-TW", "x-EUC-TW");
        s_charsetNameMap.put("LATIN-1", "ISO-8859-1");
        s_charsetNameMap.put("MS1250", "windows-1250");
        s_charsetNameMap.put("MS1251", "windows-1251");
        s_charsetNameMap.put("MS1252", "windows-1252");
        s_charsetNameMap.put("MS1253", "windows-1253");
        s_charsetNameMap.put("MS1254", "windows-1254");
        s_charsetNameMap.put("MS1255", "windows-1255");
        s_charsetNameMap.put("MS1256", "windows-1256");
        s_charsetNameMap.put("MS1257", "windows-1257");
        s_charsetNameMap.put("MS1258", "windows-1258");
        s_charsetNameMap.put("MS874", "x-windows-874");
        s_charsetNameMap.put("MS936", "x-mswin-936");
        s_charsetNameMap.put("MS949", "x-windows-949");
        s_charsetNameMap.put("MS950", "x-windows-950");
        // Normalization turned the underscore into a hyphen, so this entry restores the
        // "Shift_JIS" spelling that Java charset lookup uses.
        s_charsetNameMap.put("SHIFT-JIS", "Shift_JIS");
    }
}
