/*
 * Builds an option list that holds at most one "EXACT_ID" option for the context's first object.
 * When that object is a sysobject, its version label at index 0 fills the "labelExactId" bundle
 * pattern. Otherwise the returned node stays empty, and that includes the case where there is no
 * first object.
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
 * Creates the "exact id" option labelled with the first version label of the object.
 */
public final class CreateExactIdOption implements IDynamicControls {
    @Override
    public XmlNode getXmlControls(final D2fsContext context,
            final MultiResourceBundle labelsBundle,
            final Map arguments) throws Exception {
        XmlNode result = new XmlNodeImpl();

        IDfPersistentObject persistentObject = context.getFirstObject();

        if (persistentObject instanceof IDfSysObject) {
            // Index 0 is the first entry of the object's version label list. For a label "1.0", a
            // pattern "{0}" formats to "1.0".
            String versionNumber = ((IDfSysObject) persistentObject).getVersionLabel(0);
            XmlNode option = new XmlOption("EXACT_ID",
                    MessageFormat.format(labelsBundle.getString("labelExactId"), versionNumber));
            result.appendXmlNode(option);
        }

        return result;
    }
}
