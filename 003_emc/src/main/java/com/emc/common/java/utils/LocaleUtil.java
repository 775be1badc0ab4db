package com.emc.common.java.utils;

import java.util.Locale;

/**
 * Locale helpers.
 */
public final class LocaleUtil {

    private LocaleUtil() {
    }

    /**
     * @return the locale of a name such as "fr", "en_US", "en-US" or "zh_CN_variant"; the default
     *         locale for a null or empty name.
     */
    public static Locale getLocale(String name) {
        if (StringUtil.isNullOrEmpty(name)) {
            return Locale.getDefault();
        }
        // The limit 3 keeps further underscores in the variant: "zh_CN_a_b" gives variant "a_b".
        String[] parts = name.trim().replace('-', '_').split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }
}
