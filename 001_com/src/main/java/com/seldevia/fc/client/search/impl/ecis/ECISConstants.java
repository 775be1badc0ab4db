/*
 * Shared string constants: configuration keys for summary attributes, the result icon and
 * cross-language retrieval settings, plus a default summary attribute list.
 */
package com.seldevia.fc.client.search.impl.ecis;

public interface ECISConstants
{
    public static final String CUSTOM_SUMMARY_ATTRS_KEY = "client.overview";
    /**
     * The entries here are separated by the same comma and space held in CUSTOM_ATTRS_SEPARATORS.
     */
    public static final String DEFAULT_SUMMARY_ATTRS = "abstract, body";
    public static final String CUSTOM_ATTRS_SEPARATORS = ", ";
    public static final String CUSTOM_RESULT_ICON_KEY = "client.resultIcon";
    public static final String IS_TRANSLATION_SUPPORTED = "xtrim.CLIR.isCLIRSupported";
    public static final String CLIR_LANGUAGES = "xtrim.CLIR.languages";
}
