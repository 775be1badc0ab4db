package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * getXmlControls takes a raw Map bag, so its entries are unchecked; exceptions propagate to the
 * caller.
 */
public interface IDynamicControls {
    public final static String CLASS = "class";

    /**
     * get xml controls
     * 
     * @param context
     *            context (session is initialized)
     * @param resourceBundle
     *            Map of properties file
     * @param dynamicControlsContext
     *            bag
     * @return xmlnode of controls
     */
    XmlNode getXmlControls(D2fsContext context, MultiResourceBundle resourceBundle, Map dynamicControlsContext) throws Exception;

}
