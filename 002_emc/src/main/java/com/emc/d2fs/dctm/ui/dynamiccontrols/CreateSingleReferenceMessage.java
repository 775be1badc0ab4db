/*
 * Builds a hidden-label node stating that the context's first object is a reference. It is built
 * only when that object is a sysobject whose isReference is true. The message combines the
 * object's name with the first folder path of the context's parent object.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.text.MessageFormat;
import java.util.Map;

/**
 * Creates the message label shown when the object is a reference.
 */
public final class CreateSingleReferenceMessage implements IDynamicControls {
    @Override
    public XmlNode getXmlControls(final D2fsContext context,
            final MultiResourceBundle labelsBundle,
            final Map arguments) throws Exception {
        XmlNode result = new XmlNodeImpl();

        // The parent is read up front but is used only to supply placeholder {1}.
        IDfPersistentObject persistentObject = context.getParentObject();
        IDfPersistentObject perObject = context.getFirstObject();
        if (perObject instanceof IDfSysObject) {
            IDfSysObject sysObject = (IDfSysObject) perObject;
            if (sysObject.isReference()) {
                String[] args = new String[2];
                // A parent that is not a folder, or is missing, gives an empty path in {1}.
                if (persistentObject instanceof IDfFolder) {
                    IDfFolder contentFolder = (IDfFolder) persistentObject;
                    args[1] = contentFolder.getFolderPath(0);
                } else {
                    args[1] = "";
                }
                args[0] = sysObject.getObjectName();

                XmlNode xmlLabel = result.appendChildNode("label");
                xmlLabel.setAttribute("id", "singleReference");
                xmlLabel.setAttribute("hide_label", true);
                // With name "report" and parent path "/Home/Docs", a pattern "{0} in {1}" gives
                // "report in /Home/Docs". The text goes into mapping_value, while value holds the
                // action code.
                xmlLabel.setAttribute("mapping_value", MessageFormat.format(labelsBundle
                        .getString("labelSingleReference"), args));
                // action code of the content reference
                xmlLabel.setAttribute("value", 8);
            }
        }
        return result;
    }
}
