package com.emc.d2fs.dctm.utils;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.LocaleUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.web.services.D2fsOptions;

import java.util.Locale;

/**
 * Falls back only when the language is not installed and a fallback is configured. Otherwise the
 * session locale is returned, even for an uninstalled language.
 */
public class D2fsLocale {

    /**
     * Limits the possibility of defining an invalid locales for CS
     * 
     * @return If CS is installed for the session locale, then, return the session locale to continue the action, otherwise, return the locale define to the fallback parameter
     * @throws DfException
     */
    public static Locale getSessionLocaleCSInstalled(IDfSession session) throws DfException {
        Locale locale = DfSessionUtil.getLocale(session);
        // Checks the session's own language.
        return getSessionLocaleCSInstalled(session, locale.getLanguage());
    }

    public static Locale getSessionLocaleCSInstalled(IDfSession session, String language) throws DfException {

        String fallback = D2fsOptions.getInstance().getLocaleFallback();
        // The language argument only selects the check; the returned locale is either the session
        // locale or the fallback.
        Locale locale = DfSessionUtil.getLocale(session);

        if (!DfSessionUtil.isCSLanguageInstalled(session, language) && !StringUtil.isNullOrEmpty(fallback)) {

            return LocaleUtil.getLocale(fallback);
        } else
            return locale;
    }

}
