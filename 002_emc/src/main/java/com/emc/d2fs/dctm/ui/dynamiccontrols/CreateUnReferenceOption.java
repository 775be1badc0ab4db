/*
 * Returns an option list that holds one unchecked option with action code 8 when the context's
 * first object is a sysobject that is a reference, and is empty otherwise. The option's text is
 * the "labelReference" bundle pattern with the object name in {0}.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.text.MessageFormat;
import java.util.Map;

/**
 * Creates the unchecked reference option when the object is a reference.
 */
public final class CreateUnReferenceOption implements IDynamicControls {
    @Override
    public XmlNode getXmlControls(final D2fsContext context,
            final MultiResourceBundle labelsBundle,
            final Map arguments) throws Exception {
        XmlNode result = new XmlNodeImpl();
        IDfPersistentObject persistentObject = context.getFirstObject();
        if (persistentObject instanceof IDfSysObject) {
            IDfSysObject sysObject = (IDfSysObject) persistentObject;
            if (sysObject.isReference()) {
                String objectName = sysObject.getObjectName();
                // action code of the content reference
                XmlNode option = new XmlOption(8, MessageFormat.format(labelsBundle
                        .getString("labelReference"), objectName));
                // The option starts unchecked, so the action is chosen only if the user checks it.
                option.setAttribute("checked", false);
                result.appendXmlNode(option);
            }
        }
        return result;
    }
}
