/*
 * Builds an HTML warning block for a selection that contains a virtual document and no cabinet or
 * folder. The context's selection decides whether the block is built at all; if it is not built,
 * the returned node is empty. The "id" entry of the arguments picks which bundle message fills the
 * block. Folder type parts are checked from ids first, and objects are loaded only if that check
 * finds none.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.Map;

/**
 * Creates the warning message shown for virtual documents.
 */
public class CreateVDMessageControls implements IDynamicControls {
    /**
     * 
     * @param context
     *            D2FS context
     * @param labelsBundle
     *            resource bundle
     * @param arguments
     *            the "id" entry selects the message
     * @return created message
     */
    @Override
    public XmlNode getXmlControls(final D2fsContext context,
            final MultiResourceBundle labelsBundle,
            final Map arguments) throws Exception {
        XmlNode result = new XmlNodeImpl();
        boolean cabinetOrFolder = false;
        boolean checkedout = false;
        boolean unprivileged = false;
        // Matching is case-insensitive. An absent id, or any other value, sets neither flag.
        Object id = arguments.get("id");
        if (id != null) {
            if ("fileCheckedout".equalsIgnoreCase(id.toString())) {
                checkedout = true;
            } else if ("insufficientRights".equalsIgnoreCase(id.toString())) {
                unprivileged = true;
            }
        }
        cabinetOrFolder = isCabinetOrFolder(context);
        // The folder test short-circuits the virtual document test, so no object is loaded when a
        // cabinet or folder is selected.
        if (!cabinetOrFolder && isVD(context)) {
            XmlNode html = result.appendChildNode("html");
            XmlNode div = html.appendChildNode("div");
            div.setAttribute("class", "x-window-body x-window-dlg");
            // The icon div and the text div are siblings under the same dialog div, and each has a
            // fixed height of 55px.
            XmlNode warning = div.appendChildNode("div");
            warning.setAttribute("class", "ext-mb-warning");
            warning.setAttribute("style", "height:55px;");
            XmlNode text = div.appendChildNode("div");
            text.setAttribute("class", "ext-mb-text");
            text.setAttribute("style", "height:55px; width:250px;");
            XmlNode span = text.appendChildNode("span");
            // When neither flag is set, the span is still added but gets no value, which leaves
            // the message area empty.
            if (checkedout) {
                span.setValue(labelsBundle.getString("fileCheckedout"));
            } else if (unprivileged) {
                span.setValue(labelsBundle.getString("insufficientRights"));
            }
        }
        return result;
    }

    /**
     * Stops at the first id whose type part is a cabinet or a folder. An empty selection returns
     * false.
     */
    private boolean isCabinetOrFolder(D2fsContext context) throws Exception {
        boolean result = false;
        int count = context.getObjectCount();
        for (int i = 0; i < count; ++i) {
            IDfId objectId = context.getId(i);
            int typePart = objectId.getTypePart();
            if (typePart == AttributeUtils.DM_CABINET || typePart == AttributeUtils.DM_FOLDER) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Loads each selected object in turn. Only sysobjects are tested, and the first virtual
     * document ends the loop.
     */
    private boolean isVD(D2fsContext context) throws Exception {
        boolean result = false;
        int objectCount = context.getObjectCount();
        for (int i = 0; i < objectCount; ++i) {
            IDfPersistentObject persistentObject = context.getObject(i);
            if (persistentObject instanceof IDfSysObject) {
                IDfSysObject sysObject = (IDfSysObject) persistentObject;
                if (sysObject.isVirtualDocument()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
