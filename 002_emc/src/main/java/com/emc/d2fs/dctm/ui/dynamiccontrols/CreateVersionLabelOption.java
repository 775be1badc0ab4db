/*
 * Lists one option per symbolic version label of the context's first object, as returned by
 * DfObjectUtil with its second argument false. Each option keeps the raw label as its value. Its
 * display text is the label mapped through the repository's attribute mapping for r_version_label
 * on the object's type, or the raw label when no mapping is cached. A first object that is not a
 * sysobject gives an empty list.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

/**
 * Creates one option per symbolic version label of the object.
 */
public final class CreateVersionLabelOption implements IDynamicControls {
    @Override
    public XmlNode getXmlControls(final D2fsContext context,
            final MultiResourceBundle labelsBundle,
            final Map arguments) throws Exception {
        XmlNode result = new XmlNodeImpl();

        IDfPersistentObject persistentObject = context.getFirstObject();
        if (persistentObject instanceof IDfSysObject) {
            IDfSysObject sysObject = (IDfSysObject) persistentObject;

            // adding version labels
            List<String> versionLabels = DfObjectUtil.getSymbolicVersionLabels(sysObject, false);

            IDfSession session = context.getSession();
            // The mapping is looked up once per call and reused for every label.
            IDfMapping mapping = D2AttributeMappingCache.getMapping(session);

            for (String vLabelKey : versionLabels) {
                String vLabel = vLabelKey;
                if (mapping != null) {
                    // With a mapping present, a label "DRAFT" is displayed as whatever value the
                    // mapping returns for it, while the option value stays "DRAFT".
                    vLabel = mapping.getMappingValue(session, sysObject.getTypeName(), DfDocbaseConstants.R_VERSION_LABEL, vLabelKey);
                }

                XmlNode option = new XmlOption(vLabelKey, vLabel);
                result.appendXmlNode(option);
            }
        }

        return result;
    }
}
