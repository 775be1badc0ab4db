/*
 * Looks up message text by string key in a resource bundle named after this class, loading the
 * bundle once under the class lock and reusing it afterwards.
 */
package com.seldevia.fc.client.impl.docbase;

import java.util.ResourceBundle;

public class DocbaseMessages
{
    public static String getString(String key)
    {
        // An absent key throws MissingResourceException.
        return getResourceBundle().getString(key);
    }

    public static synchronized ResourceBundle getResourceBundle()
    {
        if (s_resourceBundle == null)
        {
            s_resourceBundle = ResourceBundle.getBundle(DocbaseMessages.class.getName());
        }
        return s_resourceBundle;
    }

    private static ResourceBundle s_resourceBundle = null;
}
