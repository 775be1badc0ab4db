/*
 * Returns an option list holding one pre-checked option with action code 3 for the context's
 * parent, present only when that parent is a folder. Its text is the "labelLink" bundle pattern
 * with the folder's first path in {0}.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.text.MessageFormat;
import java.util.Map;

/**
 * Creates the checked unlink option for the parent folder.
 */
public final class CreateUnlinkOption implements IDynamicControls {
    @Override
    public XmlNode getXmlControls(final D2fsContext context,
            final MultiResourceBundle labelsBundle,
            final Map arguments) throws Exception {
        XmlNode result = new XmlNodeImpl();
        IDfPersistentObject persistentObject = context.getParentObject();
        if (persistentObject instanceof IDfFolder) {
            IDfFolder contentFolder = (IDfFolder) persistentObject;
            // Index 0 takes only the first of the folder's paths, so a folder with several paths
            // shows just that one.
            String folderPath = contentFolder.getFolderPath(0);
            // action code of the unlink
            XmlNode option = new XmlOption(3, MessageFormat.format(labelsBundle.getString("labelLink"),
                    new String[] { folderPath }));
            option.setAttribute("checked", true);
            result.appendXmlNode(option);
        }
        return result;
    }
}
