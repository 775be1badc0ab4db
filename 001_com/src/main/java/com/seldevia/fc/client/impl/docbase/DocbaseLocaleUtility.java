/*
 * Turns a java.util.Locale, or its string form, into one of a fixed set of integer locale ids, and
 * turns a "language_COUNTRY" string back into a Locale. getLocaleId renders the locale with
 * toString, lets getBestFitSupportedLocaleName pick the closest key present in the static map, and
 * returns that key's id, or LOCALE_Unknown when nothing fits. The map is filled once by the static
 * initializer and only read afterwards. Its keys are bare language codes plus two language_COUNTRY
 * entries, en_GB and fr_CA.
 */
package com.seldevia.fc.client.impl.docbase;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DocbaseLocaleUtility
{
    /**
     * Returns the id for the best-fitting supported name. For example, Locale.CANADA_FRENCH
     * renders as "fr_CA" and matches exactly (9). Locale.US renders as "en_US", has no exact key,
     * and falls back to "en" (2). A locale whose language has no key, such as "xx_YY", gives
     * LOCALE_Unknown (0).
     */
    public static int getLocaleId(Locale locale)
    {
        String fullLocaleString = locale.toString();
        String supportedLocalName = getBestFitSupportedLocaleName(fullLocaleString);
        if (supportedLocalName == null)
            return LOCALE_Unknown;
        // The name came from a containsKey check, so get finds an entry and intValue unboxes a
        // non-null Integer.
        return m_localeIdMap.get(supportedLocalName).intValue();
    }

    /**
     * Tries up to three candidates, most specific first: the full string, then the first two
     * underscore-separated parts, then the first part alone. It returns the first candidate that
     * is a map key, otherwise null. A null name misses the exact check and then throws
     * NullPointerException at the split.
     */
    public static String getBestFitSupportedLocaleName(String requestedLocaleName)
    {
        // Look for an exact match
        if (m_localeIdMap.containsKey(requestedLocaleName))
            return requestedLocaleName;
        // Check for an approximate match
        String[] localeStringParts = requestedLocaleName.split("_");
        // Only strings with three or more parts get the language_country retry. For example,
        // "en_GB_x" becomes "en_GB" and yields 3, while "de_DE_x" becomes "de_DE", misses, and
        // falls through to "de".
        if (localeStringParts.length > 2)
        {
            // Rebuilt with the same underscore separator so the candidate has the map's key
            // format.
            String withoutVariant = localeStringParts[0] + "_" + localeStringParts[1];
            if (m_localeIdMap.containsKey(withoutVariant))
                return withoutVariant;
        }
        // With two or more parts, everything after the language is dropped, so "en_US" becomes
        // "en". A single-part string that missed the exact check has nothing shorter to try and
        // ends at null.
        if (localeStringParts.length > 1)
        {
            String withoutVariantOrCountryCode = localeStringParts[0];
            // Tests parts[0] directly, which is the same string the branch returns.
            if (m_localeIdMap.containsKey(localeStringParts[0]))
                return withoutVariantOrCountryCode;
        }
        // null makes getLocaleId report LOCALE_Unknown; any other caller has to check for it.
        return null;
    }

    /**
     * Splits at the first underscore only, with a limit of 2. "fr_CA" gives new Locale("fr", "CA")
     * and "de" gives a language-only Locale. For "en_US_x" the whole remainder "US_x" becomes the
     * country argument.
     */
    public static Locale getLocale(String languageAndCountry)
    {
        String[] parts = languageAndCountry.split("_", 2);
        if (parts.length > 1)
            return new Locale(parts[0], parts[1]);
        return new Locale(parts[0]);
    }

    /**
     * Returned by getLocaleId when no key fits; no map entry stores this value.
     */
    private static final int LOCALE_Unknown = 0;
    /**
     * These ids are private, so callers see them only as the integers getLocaleId returns. The
     * numbering has gaps (no 14, and the last three are 207, 214 and 218), so the ids cannot serve
     * as dense array indices.
     */
    private static final int LOCALE_German = 1;
    private static final int LOCALE_English_US = 2;
    private static final int LOCALE_English_UK = 3;
    private static final int LOCALE_Spanish_Modern = 4;
    private static final int LOCALE_Spanish_Castilian = 5;
    private static final int LOCALE_Swedish = 6;
    private static final int LOCALE_Finnish = 7;
    private static final int LOCALE_French = 8;
    private static final int LOCALE_French_Canadian = 9;
    private static final int LOCALE_Icelandic = 10;
    private static final int LOCALE_Italian = 11;
    private static final int LOCALE_Dutch = 12;
    private static final int LOCALE_Norwegian = 13;
    private static final int LOCALE_Portuguese = 15;
    private static final int LOCALE_Danish = 16;
    private static final int LOCALE_Japanese = 17;
    private static final int LOCALE_Korean = 18;
    private static final int LOCALE_Afar = 19;
    private static final int LOCALE_Abkhazian = 20;
    private static final int LOCALE_Afrikaans = 21;
    private static final int LOCALE_Amharic = 22;
    private static final int LOCALE_Arabic = 23;
    private static final int LOCALE_Assamese = 24;
    private static final int LOCALE_Aymara = 25;
    private static final int LOCALE_Azerbaijani = 26;
    private static final int LOCALE_Bashkir = 27;
    private static final int LOCALE_Byelorussian = 28;
    private static final int LOCALE_Bulgarian = 29;
    private static final int LOCALE_Bihari = 30;
    private static final int LOCALE_Bislama = 31;
    private static final int LOCALE_Bengali = 32;
    private static final int LOCALE_Tibetan = 33;
    private static final int LOCALE_Breton = 34;
    private static final int LOCALE_Catalan = 35;
    private static final int LOCALE_Corsican = 36;
    private static final int LOCALE_Czech = 37;
    private static final int LOCALE_Welsh = 38;
    private static final int LOCALE_Bhutani = 39;
    private static final int LOCALE_Greek = 40;
    private static final int LOCALE_Esperanto = 41;
    private static final int LOCALE_Estonian = 42;
    private static final int LOCALE_Basque = 43;
    private static final int LOCALE_Persian = 44;
    private static final int LOCALE_Fiji = 45;
    private static final int LOCALE_Faroese = 46;
    private static final int LOCALE_Frisian = 47;
    private static final int LOCALE_Irish = 48;
    private static final int LOCALE_Gaelic = 49;
    private static final int LOCALE_Galician = 50;
    private static final int LOCALE_Guarani = 51;
    private static final int LOCALE_Gujarati = 52;
    private static final int LOCALE_Hausa = 53;
    private static final int LOCALE_Hebrew_he = 54;
    private static final int LOCALE_Hindi = 55;
    private static final int LOCALE_Croatian = 56;
    private static final int LOCALE_Hungarian = 57;
    private static final int LOCALE_Armenian = 58;
    private static final int LOCALE_Interlingua = 59;
    private static final int LOCALE_Indonesian = 60;
    private static final int LOCALE_Interlingue = 61;
    private static final int LOCALE_Inupiak = 62;
    private static final int LOCALE_Inuktitut = 63;
    private static final int LOCALE_Javanese = 64;
    private static final int LOCALE_Georgian = 65;
    private static final int LOCALE_Kazakh = 66;
    private static final int LOCALE_Greenlandic = 67;
    private static final int LOCALE_Cambodian = 68;
    private static final int LOCALE_Kannada = 69;
    private static final int LOCALE_Kashmiri = 70;
    private static final int LOCALE_Kurdish = 71;
    private static final int LOCALE_Kirghiz = 72;
    private static final int LOCALE_Latin = 73;
    private static final int LOCALE_Lingala = 74;
    private static final int LOCALE_Laothian = 75;
    private static final int LOCALE_Lithuanian = 76;
    private static final int LOCALE_Latvian = 77;
    private static final int LOCALE_Malagasy = 78;
    private static final int LOCALE_Maori = 79;
    private static final int LOCALE_Macedonian = 80;
    private static final int LOCALE_Malayalam = 81;
    private static final int LOCALE_Mongolian = 82;
    private static final int LOCALE_Moldavian = 83;
    private static final int LOCALE_Marathi = 84;
    private static final int LOCALE_Malay = 85;
    private static final int LOCALE_Maltese = 86;
    private static final int LOCALE_Burmese = 87;
    private static final int LOCALE_Nauru = 88;
    private static final int LOCALE_Nepali = 89;
    private static final int LOCALE_Occitan = 90;
    private static final int LOCALE_Oromo = 91;
    private static final int LOCALE_Oriya = 92;
    private static final int LOCALE_Punjabi = 93;
    private static final int LOCALE_Polish = 94;
    private static final int LOCALE_Pashto = 95;
    private static final int LOCALE_Quechua = 96;
    private static final int LOCALE_Rhaeto_Romance = 97;
    private static final int LOCALE_Kirundi = 98;
    private static final int LOCALE_Romanian = 99;
    private static final int LOCALE_Russian = 100;
    private static final int LOCALE_Kinyarwanda = 101;
    private static final int LOCALE_Sanskrit = 102;
    private static final int LOCALE_Sindhi = 103;
    private static final int LOCALE_Sangho = 104;
    private static final int LOCALE_Serbo_Croatian = 105;
    private static final int LOCALE_Sinhalese = 106;
    private static final int LOCALE_Slovak = 107;
    private static final int LOCALE_Slovenian = 108;
    private static final int LOCALE_Samoan = 109;
    private static final int LOCALE_Shona = 110;
    private static final int LOCALE_Somali = 111;
    private static final int LOCALE_Albanian = 112;
    private static final int LOCALE_Serbian = 113;
    private static final int LOCALE_Siswati = 114;
    private static final int LOCALE_Sesotho = 115;
    private static final int LOCALE_Sundanese = 116;
    private static final int LOCALE_Swahili = 117;
    private static final int LOCALE_Tamil = 118;
    private static final int LOCALE_Telugu = 119;
    private static final int LOCALE_Tajik = 120;
    private static final int LOCALE_Thai = 121;
    private static final int LOCALE_Tigrinya = 122;
    private static final int LOCALE_Turkmen = 123;
    private static final int LOCALE_Tagalog = 124;
    private static final int LOCALE_Setswana = 125;
    private static final int LOCALE_Tonga = 126;
    private static final int LOCALE_Turkish = 127;
    private static final int LOCALE_Tsonga = 128;
    private static final int LOCALE_Tatar = 129;
    private static final int LOCALE_Twi = 130;
    private static final int LOCALE_Uighur = 131;
    private static final int LOCALE_Ukrainian = 132;
    private static final int LOCALE_Urdu = 133;
    private static final int LOCALE_Uzbek = 134;
    private static final int LOCALE_Vietnamese = 135;
    private static final int LOCALE_Volapuk = 136;
    private static final int LOCALE_Wolof = 137;
    private static final int LOCALE_Xhosa = 138;
    private static final int LOCALE_Yiddish = 139;
    private static final int LOCALE_Yoruba = 140;
    private static final int LOCALE_Zhuang = 141;
    private static final int LOCALE_Chinese = 142;
    private static final int LOCALE_Zulu = 143;
    /**
     * Hebrew has two ids: this one for the key "iw" and LOCALE_Hebrew_he (54) for "he". The result
     * therefore depends on which code the Locale's toString produces.
     */
    private static final int LOCALE_Hebrew = 207;
    /**
     * Bokmal and Nynorsk have ids separate from LOCALE_Norwegian (13), so "nb", "nn" and "no" each
     * resolve to a different id.
     */
    private static final int LOCALE_Norwegian_Bokmal = 214;
    private static final int LOCALE_Norwegian_Nynorsk = 218;

    /**
     * Keys are compared with Locale.toString output and its shortened forms, so they must use the
     * same lower-case language, underscore and upper-case country format. This initializer runs
     * before the static block below because static initializers execute in textual order.
     */
    private static Map<String, Integer> m_localeIdMap = new HashMap<String, Integer>();
    /**
     * Each put autoboxes the int id to Integer. Adding a key here is enough for getLocaleId to
     * recognise a new language or language_COUNTRY pair without changing the lookup code. A
     * repeated key would replace the earlier id.
     */
    static
    {
        m_localeIdMap.put("aa", LOCALE_Afar);
        m_localeIdMap.put("ab", LOCALE_Abkhazian);
        m_localeIdMap.put("af", LOCALE_Afrikaans);
        m_localeIdMap.put("am", LOCALE_Amharic);
        m_localeIdMap.put("ar", LOCALE_Arabic);
        m_localeIdMap.put("as", LOCALE_Assamese);
        m_localeIdMap.put("ay", LOCALE_Aymara);
        m_localeIdMap.put("az", LOCALE_Azerbaijani);
        m_localeIdMap.put("ba", LOCALE_Bashkir);
        m_localeIdMap.put("be", LOCALE_Byelorussian);
        m_localeIdMap.put("bg", LOCALE_Bulgarian);
        m_localeIdMap.put("bh", LOCALE_Bihari);
        m_localeIdMap.put("bi", LOCALE_Bislama);
        m_localeIdMap.put("bn", LOCALE_Bengali);
        m_localeIdMap.put("bo", LOCALE_Tibetan);
        m_localeIdMap.put("br", LOCALE_Breton);
        m_localeIdMap.put("ca", LOCALE_Catalan);
        m_localeIdMap.put("co", LOCALE_Corsican);
        m_localeIdMap.put("cs", LOCALE_Czech);
        m_localeIdMap.put("cy", LOCALE_Welsh);
        m_localeIdMap.put("da", LOCALE_Danish);
        m_localeIdMap.put("de", LOCALE_German);
        m_localeIdMap.put("dz", LOCALE_Bhutani);
        m_localeIdMap.put("el", LOCALE_Greek);
        // "en" carries the US id, so any English locale without its own key, such as en_US or
        // en_AU, resolves to LOCALE_English_US (2).
        m_localeIdMap.put("en", LOCALE_English_US);
        // One of the two keys with a country. It matches "en_GB" exactly and longer forms such as
        // "en_GB_x" through the two-part retry.
        m_localeIdMap.put("en_GB", LOCALE_English_UK);
        m_localeIdMap.put("eo", LOCALE_Esperanto);
        // No es_XX key exists, so es_ES, es_MX and every other Spanish locale land on
        // LOCALE_Spanish_Modern (4).
        m_localeIdMap.put("es", LOCALE_Spanish_Modern);
        m_localeIdMap.put("et", LOCALE_Estonian);
        m_localeIdMap.put("eu", LOCALE_Basque);
        m_localeIdMap.put("fa", LOCALE_Persian);
        m_localeIdMap.put("fi", LOCALE_Finnish);
        m_localeIdMap.put("fj", LOCALE_Fiji);
        m_localeIdMap.put("fo", LOCALE_Faroese);
        m_localeIdMap.put("fr", LOCALE_French);
        // Other French locales, for example fr_FR or fr_BE, fall back to "fr" (8).
        m_localeIdMap.put("fr_CA", LOCALE_French_Canadian);
        m_localeIdMap.put("fy", LOCALE_Frisian);
        m_localeIdMap.put("ga", LOCALE_Irish);
        m_localeIdMap.put("gd", LOCALE_Gaelic);
        m_localeIdMap.put("gl", LOCALE_Galician);
        m_localeIdMap.put("gn", LOCALE_Guarani);
        m_localeIdMap.put("gu", LOCALE_Gujarati);
        m_localeIdMap.put("ha", LOCALE_Hausa);
        m_localeIdMap.put("he", LOCALE_Hebrew_he);
        m_localeIdMap.put("hi", LOCALE_Hindi);
        m_localeIdMap.put("hr", LOCALE_Croatian);
        m_localeIdMap.put("hu", LOCALE_Hungarian);
        m_localeIdMap.put("hy", LOCALE_Armenian);
        m_localeIdMap.put("ia", LOCALE_Interlingua);
        m_localeIdMap.put("id", LOCALE_Indonesian);
        m_localeIdMap.put("ie", LOCALE_Interlingue);
        m_localeIdMap.put("ik", LOCALE_Inupiak);
        m_localeIdMap.put("is", LOCALE_Icelandic);
        m_localeIdMap.put("it", LOCALE_Italian);
        m_localeIdMap.put("iu", LOCALE_Inuktitut);
        m_localeIdMap.put("iw", LOCALE_Hebrew);
        m_localeIdMap.put("ja", LOCALE_Japanese);
        m_localeIdMap.put("jw", LOCALE_Javanese);
        m_localeIdMap.put("ka", LOCALE_Georgian);
        m_localeIdMap.put("kk", LOCALE_Kazakh);
        m_localeIdMap.put("kl", LOCALE_Greenlandic);
        m_localeIdMap.put("km", LOCALE_Cambodian);
        m_localeIdMap.put("kn", LOCALE_Kannada);
        m_localeIdMap.put("ko", LOCALE_Korean);
        m_localeIdMap.put("ks", LOCALE_Kashmiri);
        m_localeIdMap.put("ku", LOCALE_Kurdish);
        m_localeIdMap.put("ky", LOCALE_Kirghiz);
        m_localeIdMap.put("la", LOCALE_Latin);
        m_localeIdMap.put("ln", LOCALE_Lingala);
        m_localeIdMap.put("lo", LOCALE_Laothian);
        m_localeIdMap.put("lt", LOCALE_Lithuanian);
        m_localeIdMap.put("lv", LOCALE_Latvian);
        m_localeIdMap.put("mg", LOCALE_Malagasy);
        m_localeIdMap.put("mi", LOCALE_Maori);
        m_localeIdMap.put("mk", LOCALE_Macedonian);
        m_localeIdMap.put("ml", LOCALE_Malayalam);
        m_localeIdMap.put("mn", LOCALE_Mongolian);
        m_localeIdMap.put("mo", LOCALE_Moldavian);
        m_localeIdMap.put("mr", LOCALE_Marathi);
        m_localeIdMap.put("ms", LOCALE_Malay);
        m_localeIdMap.put("mt", LOCALE_Maltese);
        m_localeIdMap.put("my", LOCALE_Burmese);
        m_localeIdMap.put("na", LOCALE_Nauru);
        m_localeIdMap.put("nb", LOCALE_Norwegian_Bokmal);
        m_localeIdMap.put("ne", LOCALE_Nepali);
        m_localeIdMap.put("nl", LOCALE_Dutch);
        m_localeIdMap.put("nn", LOCALE_Norwegian_Nynorsk);
        m_localeIdMap.put("no", LOCALE_Norwegian);
        m_localeIdMap.put("oc", LOCALE_Occitan);
        m_localeIdMap.put("om", LOCALE_Oromo);
        m_localeIdMap.put("or", LOCALE_Oriya);
        m_localeIdMap.put("pa", LOCALE_Punjabi);
        m_localeIdMap.put("pl", LOCALE_Polish);
        m_localeIdMap.put("ps", LOCALE_Pashto);
        m_localeIdMap.put("pt", LOCALE_Portuguese);
        m_localeIdMap.put("qu", LOCALE_Quechua);
        m_localeIdMap.put("rm", LOCALE_Rhaeto_Romance);
        m_localeIdMap.put("rn", LOCALE_Kirundi);
        m_localeIdMap.put("ro", LOCALE_Romanian);
        m_localeIdMap.put("ru", LOCALE_Russian);
        m_localeIdMap.put("rw", LOCALE_Kinyarwanda);
        m_localeIdMap.put("sa", LOCALE_Sanskrit);
        m_localeIdMap.put("sd", LOCALE_Sindhi);
        m_localeIdMap.put("sg", LOCALE_Sangho);
        m_localeIdMap.put("sh", LOCALE_Serbo_Croatian);
        m_localeIdMap.put("si", LOCALE_Sinhalese);
        m_localeIdMap.put("sk", LOCALE_Slovak);
        m_localeIdMap.put("sl", LOCALE_Slovenian);
        m_localeIdMap.put("sm", LOCALE_Samoan);
        m_localeIdMap.put("sn", LOCALE_Shona);
        m_localeIdMap.put("so", LOCALE_Somali);
        m_localeIdMap.put("sq", LOCALE_Albanian);
        m_localeIdMap.put("sr", LOCALE_Serbian);
        m_localeIdMap.put("ss", LOCALE_Siswati);
        m_localeIdMap.put("st", LOCALE_Sesotho);
        m_localeIdMap.put("su", LOCALE_Sundanese);
        m_localeIdMap.put("sv", LOCALE_Swedish);
        m_localeIdMap.put("sw", LOCALE_Swahili);
        m_localeIdMap.put("ta", LOCALE_Tamil);
        m_localeIdMap.put("te", LOCALE_Telugu);
        m_localeIdMap.put("tg", LOCALE_Tajik);
        m_localeIdMap.put("th", LOCALE_Thai);
        m_localeIdMap.put("ti", LOCALE_Tigrinya);
        m_localeIdMap.put("tk", LOCALE_Turkmen);
        m_localeIdMap.put("tl", LOCALE_Tagalog);
        m_localeIdMap.put("tn", LOCALE_Setswana);
        m_localeIdMap.put("to", LOCALE_Tonga);
        m_localeIdMap.put("tr", LOCALE_Turkish);
        m_localeIdMap.put("ts", LOCALE_Tsonga);
        m_localeIdMap.put("tt", LOCALE_Tatar);
        m_localeIdMap.put("tw", LOCALE_Twi);
        m_localeIdMap.put("ug", LOCALE_Uighur);
        m_localeIdMap.put("uk", LOCALE_Ukrainian);
        m_localeIdMap.put("ur", LOCALE_Urdu);
        m_localeIdMap.put("uz", LOCALE_Uzbek);
        m_localeIdMap.put("vi", LOCALE_Vietnamese);
        m_localeIdMap.put("vo", LOCALE_Volapuk);
        m_localeIdMap.put("wo", LOCALE_Wolof);
        m_localeIdMap.put("xh", LOCALE_Xhosa);
        m_localeIdMap.put("yi", LOCALE_Yiddish);
        m_localeIdMap.put("yo", LOCALE_Yoruba);
        m_localeIdMap.put("za", LOCALE_Zhuang);
        // "zh" is the only Chinese key, so zh_CN, zh_TW and any other Chinese locale share
        // LOCALE_Chinese (142).
        m_localeIdMap.put("zh", LOCALE_Chinese);
        m_localeIdMap.put("zu", LOCALE_Zulu);
    }
}
