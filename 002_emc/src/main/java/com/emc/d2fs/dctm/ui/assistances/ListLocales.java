/*
 * Lists the locales configured on the repository's docbase config as options, each labelled with
 * its language and country names in the session's locale. One option is produced per value of the
 * repeating dd_locales attribute, in stored order, and the one equal to the user's default
 * language preference is preselected.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.LocaleUtils;

/**
 * Vector of supports locales retreived from the docbase config
 */
public class ListLocales implements IJavaAssistance {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes)
        throws DfException, D2fsException {
        XmlNode result = new XmlNodeImpl();

        IDfTypedObject docbaseConfig = context.getSession().getDocbaseConfig();
        int count = docbaseConfig.getValueCount("dd_locales");
        String strLocale;
        XmlOptionEx xmlOption = null;
        boolean selected;
        String label;
        String country;
        for (int i = 0; i < count; i++) {
            strLocale = docbaseConfig.getRepeatingString("dd_locales", i);
            // LocaleUtils.toLocale parses strings such as "fr_FR"; a malformed value throws
            // IllegalArgumentException and no list is returned.
            Locale locale = LocaleUtils.toLocale(strLocale);
            // An exact string comparison, so a preference of "fr" does not select a configured
            // "fr_FR".
            selected = context.getPreferences().getDefaultLanguage().equals(strLocale);
            label = locale.getDisplayLanguage(context.getSessionLocale());
            country = locale.getDisplayCountry(context.getSessionLocale());
            // Country is appended only when the locale has one: "fr_FR" in an English session
            // gives "French (France)", while "fr" gives just "French".
            if (!StringUtil.isNullOrEmpty(country)) {
                label += " (" + country + ")";
            }
            xmlOption = new XmlOptionEx(strLocale, label, selected);
            result.appendXmlNode(xmlOption);
        }
        return result;
    }
}
