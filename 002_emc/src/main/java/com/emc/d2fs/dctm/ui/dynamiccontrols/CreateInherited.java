/*
 * Builds a "dctm-document" node with id "inheritedId" that describes the object named by the
 * request's "inheritedId" parameter. The parameter's shape is checked first, then the object is
 * fetched from the context. Only a sysobject adds its name, permit, content type, virtual document
 * flag and content availability. In every case the node ends with condition_enabled set to true.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Creates the document node describing the object the new one inherits from.
 */
public final class CreateInherited implements IDynamicControls {
    @Override
    public XmlNode getXmlControls(final D2fsContext context,
            final MultiResourceBundle labelsBundle,
            final Map arguments) throws Exception {
        XmlNode result = new XmlNodeImpl("dctm-document");
        result.setAttribute("id", "inheritedId");

        ParameterParser parameterParser = context.getParameterParser();

        // fill in what is known about the inherited object
        String inheritedId = parameterParser.getStringParameter("inheritedId");
        // DfId.isObjectId filters out strings that are not object ids before any fetch. A null or
        // malformed parameter goes straight to the final attribute.
        if ((inheritedId != null) && DfId.isObjectId(inheritedId)
                && !"0000000000000000".equals(inheritedId)) {

            IDfPersistentObject perObject = null;
            try {
                // A missing object is swallowed here and perObject stays null, so the node carries
                // only its id and condition_enabled.
                perObject = context.getObject(inheritedId);
            } catch (DfIdNotFoundException e) {
                // just ignore this exception
            }

            if ((perObject != null) && (perObject instanceof IDfSysObject)) {
                result.setAttribute("objectId", inheritedId);
                IDfSysObject sysObject = (IDfSysObject) perObject;

                result.setAttribute("value", sysObject.getObjectName());
                if (sysObject.isVirtualDocument()) {
                    // The flag is written only when true; if it is absent, the object is not a
                    // virtual document.
                    result.setAttribute("inheritedVd", true);
                }
                result.setAttribute("inheritedPermit", sysObject.getPermit());
                result.setAttribute("inheritedContentType", sysObject.getContentType());
                // A reference reports no available content without asking D2BocsUtil. Any other
                // object is checked against the context's location id.
                result.setAttribute("inheritedContentAvailable", (!sysObject.isReference() && D2BocsUtil
                        .isContentAvailable(sysObject, context.getLocationId())));
            }
        }

        result.setAttribute("condition_enabled", true);
        return result;
    }
}
