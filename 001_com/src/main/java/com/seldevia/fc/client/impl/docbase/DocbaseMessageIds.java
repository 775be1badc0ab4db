/*
 * Translates between integer message codes and message id strings using a resource bundle named
 * after this class. The bundle's keys are eight-digit hex codes and its values are ids. getString
 * goes from code to id directly, and getCodeFromId goes back through a reverse map built from the
 * whole bundle on first use. Both the bundle and the map are created lazily under the class lock.
 */
package com.seldevia.fc.client.impl.docbase;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class DocbaseMessageIds
{
    public static String getString(int key)
    {
        // Integer.toHexString gives lower-case digits without leading zeros, so 0x1A3 becomes
        // "1a3" and is padded to "000001a3". A code with no key makes getString throw
        // MissingResourceException.
        StringBuffer sb = new StringBuffer(Integer.toHexString(key));
        while (sb.length() < 8)
            sb.insert(0, "0");
        return getResourceBundle().getString(sb.toString());
    }

    public static int getCodeFromId(String id)
    {
        Integer r = getCodeToIdMap().get(id);
        // An id absent from the bundle yields 0.
        return r == null ? 0 : r.intValue();
    }

    private static synchronized Map<String, Integer> getCodeToIdMap()
    {
        if (s_messageIdToCodeMap == null)
        {
            ResourceBundle rb = getResourceBundle();
            Map<String, Integer> m = new HashMap<String, Integer>(5000);
            // Bundle keys are hex codes; values are the message ids
            for (Enumeration e = rb.getKeys(); e.hasMoreElements(); )
            {
                String code = (String)e.nextElement();
                String messageId = rb.getString(code);
                // If two codes carry the same id, whichever one the enumeration returns last wins.
                m.put(messageId, Integer.parseInt(code, 16));
            }
            // The field is assigned only after the map is complete, so a parse failure leaves it
            // null and the next call rebuilds.
            s_messageIdToCodeMap = m;
        }
        return s_messageIdToCodeMap;
    }

    public static synchronized ResourceBundle getResourceBundle()
    {
        if (s_resourceBundle == null)
        {
            s_resourceBundle = ResourceBundle.getBundle(DocbaseMessageIds.class.getName());
        }
        return s_resourceBundle;
    }

    private static ResourceBundle s_resourceBundle = null;
    private static Map<String, Integer> s_messageIdToCodeMap = null;
}
