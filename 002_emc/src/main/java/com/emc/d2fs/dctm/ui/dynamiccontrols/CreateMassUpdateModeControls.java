/*
 * Produces the mode choices for a mass update over the context's selected objects. If any selected
 * id has a cabinet or folder type part, two radio lists are returned: one for descending into
 * subfolders and one for virtual descendants. Otherwise, if any selected sysobject is a virtual
 * document, only the virtual descendants list is returned. When neither holds, no list is built
 * and a formatted warning about non-updated objects is passed to D2fsExceptionManager. The folder
 * check runs first and reads only ids, so objects are loaded only when no folder is selected.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.utils.AttributeUtils;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

/**
 * The generator creates single or multiple update mode list.
 */
public class CreateMassUpdateModeControls implements IDynamicControls {
    /**
     * Name of the request parameter whose string value fills placeholder {2} of the warning.
     */
    private static String PARAM_CONFIG_NAME = "config_name";
    /**
     * Name of the list parameter whose size fills placeholder {1} of the warning.
     */
    private static String PARAM_LIST = "list";

    /**
     * 
     * @param context
     *            D2FS context
     * @param labelsBundle
     *            resource bundle
     * @param arguments
     *            not used
     * @return created list
     */
    @Override
    public XmlNode getXmlControls(final D2fsContext context,
            final MultiResourceBundle labelsBundle,
            final Map arguments) throws Exception {
        XmlNode result = new XmlNodeImpl();
        boolean cabinetOrFolder = isCabinetOrFolder(context);
        if (!cabinetOrFolder) {
            if (isVD(context)) {
                XmlNode fieldset = result.appendChildNode("fieldset");
                fieldset.setAttribute("id", "fieldsetVD");
                XmlNode listRadio = fieldset.appendChildNode("list-radio");
                listRadio.setAttribute("id", "virtualDescendants");
                listRadio.setAttribute("label", "");
                listRadio.setAttribute("line", true);
                // Each radio list offers "false" and then "true" as values, with no label text of
                // its own.
                listRadio.appendXmlNode(new XmlOption(Boolean.FALSE.toString(), null));
                listRadio.appendXmlNode(new XmlOption(Boolean.TRUE.toString(), null));
            } else {
                ParameterParser parameterParser = context.getParameterParser();
                List<String> list = parameterParser.getListParameter(PARAM_LIST);
                // Fills the warning pattern: {0} is always "1", {1} is the number of entries in
                // the list parameter, and {2} is the config name. A list of 3 entries with config
                // "cfg" gives "1", "3", "cfg".
                final String[] params = {
                        "1",
                        String.valueOf(list.size()),
                        parameterParser.getStringParameter(PARAM_CONFIG_NAME) };
                // The warning text comes from the mass update bundle in the session locale, not
                // from the labelsBundle passed in.
                MultiResourceBundle massUpdateBundle = MultiResourceBundle.getBundle("strings.massupdate.MassUpdate",
                        context.getSessionLocale());
                String message = massUpdateBundle.getString("warningNonUpdatedObjects");
                message = MessageFormat.format(message, params);
                D2fsExceptionManager.throwD2WarningException(context, context.getSessionLocale(), message);
            }
        } else {
            XmlNode fieldset = result.appendChildNode("fieldset");
            fieldset.setAttribute("id", "fieldsetFolders");
            XmlNode listRadio = fieldset.appendChildNode("list-radio");
            listRadio.setAttribute("id", "deepFolders");
            listRadio.setAttribute("label", "");
            listRadio.setAttribute("line", true);
            listRadio.appendXmlNode(new XmlOption(Boolean.FALSE.toString(), null));
            listRadio.appendXmlNode(new XmlOption(Boolean.TRUE.toString(), null));
            // The variables are reused for the second fieldset, which is appended after the
            // folders fieldset, so the folders list comes first in the result.
            fieldset = result.appendChildNode("fieldset");
            fieldset.setAttribute("id", "fieldsetFolderContainsVD");
            listRadio = fieldset.appendChildNode("list-radio");
            listRadio.setAttribute("id", "virtualDescendants");
            listRadio.setAttribute("label", "");
            listRadio.setAttribute("line", true);
            listRadio.appendXmlNode(new XmlOption(Boolean.FALSE.toString(), null));
            listRadio.appendXmlNode(new XmlOption(Boolean.TRUE.toString(), null));
        }
        return result;
    }

    /**
     * Returns true as soon as one selected id has the cabinet or folder type part. With zero
     * selected objects the loop does not run and the answer is false.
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
     * Unlike the id check, this loads each selected object. Non-sysobjects are skipped, and the
     * first virtual document ends the scan.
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
