/*
 * Builds the list of PDF destination types from the label bundle. Every key containing
 * pdfdesttype_ becomes an option: its value is the key text after the prefix length and its label
 * is the bundle's text for that key. When the link_type parameter is 0, the option with value 0
 * gets the true flag.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Enumeration;
import java.util.Map;

/**
 * This class allows to get the values of the List of default pdf destination
 * fatory of D2link
 **/
public class D2LinkPdfDestType implements IJavaAssistance
{
    /**
     * The code looks for this marker anywhere in a bundle key, and cuts its length from the start
     * of the key to get the option value, so pdfdesttype_3 gives the value 3.
     */
    private final static String PDFDESTTYPE = "pdfdesttype_";

    @SuppressWarnings("unchecked")
        public Object getValue(D2fsContext context, MultiResourceBundle labelBundle,
            Map<String, Object> mapParameters) throws DfException, D2fsException
        {
        XmlNode result = new XmlNodeImpl();
        Enumeration<Object> enu = labelBundle.keys();
        // A link_type entry must be an Integer; a null or another type there fails with
        // NullPointerException or ClassCastException.
        boolean isTypeOffice = mapParameters.containsKey("link_type")
            && (Integer) mapParameters.get("link_type") == 0;
        String sKeys;
        while (enu.hasMoreElements())
        {
            Object object = enu.nextElement();
            sKeys = object.toString();
            if (sKeys.toString().indexOf(PDFDESTTYPE) != -1)
            {
                String value = sKeys.substring(PDFDESTTYPE.length());
                String label = labelBundle.getString(sKeys);
                // Integer.valueOf runs only when isTypeOffice is true, so a non-numeric suffix
                // throws only in that case. Options follow the order in which the bundle
                // enumerates its keys.
                if (isTypeOffice && Integer.valueOf(value) == 0)
                {
                    result.appendXmlNode(new XmlOptionEx(value, label, true));
                }
                else
                {
                    result.appendXmlNode(new XmlOptionEx(value, label));
                }
            }

        }
        return result;
    }
}
