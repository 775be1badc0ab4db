/*
 * Builds the XML description of a mail-attachment grid for the client, with a selection checkbox,
 * a name cell with a format icon, and a format combo whose options come from the non-hidden
 * repository formats. getXmlControls reads the attachment names from the "attachment_names"
 * request parameter and maps each file extension to a repository format through D2Util.getFormats.
 * It starts a row unchecked when its format is listed in the mail attachment configuration's
 * excluded formats. Attachments ending in .msg get no row: their names go into a label message,
 * and a D2_HAS_MESSAGE_ATTACHMENT relation is created from the context's first object to itself
 * when that relation type exists. getListFormat is called once per build to fill the combo.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.mailattachment.D2MailAttachmentConfig;
import com.emc.d2.api.config.mailattachment.ID2MailAttachmentConfig;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2.api.config.relation.ID2RelationConfig;
import com.emc.d2.api.utils.D2Util;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GridAttachmentControls implements IDynamicControls {

    private static final Logger LOG = LoggerFactory.getLogger(GridAttachmentControls.class.getName());

    /**
     * Returns xml definition of the dynamic controls for creating user interface on the client side. This
     * implementation returns xml definition for grid for mail attachment. Optional parameters attributes can
     * calculate different result based on passed values.
     * 
     * @param context D2fs context
     * @param labelsBundle resource bundle for internationalization of labels and messages
     * @param attributes optional parameters
     * @return xml instance node with definition of underlying user interface
     */
    @Override
    @SuppressWarnings("rawtypes")
    public XmlNode getXmlControls(final D2fsContext context,
                                  final MultiResourceBundle labelsBundle,
                                  final Map attributes) throws Exception {

        IDfSession session = context.getSession();
        // Each name becomes either a grid row or, for .msg files, part of the warning label built
        // after the loop.
        List<String> attachmentList = context.getParameterParser().getListParameter("attachment_names");

        ID2MailAttachmentConfig config = D2MailAttachmentConfig.getInstance(session);
        // excludes stays null when no mail attachment configuration exists, and the checkbox test
        // below then marks every row as selected.
        List<String> excludes = null;
        if (config != null) {
            excludes = config.getExcludedFormats();
        }

        XmlNode result = new XmlNodeImpl();

        XmlNode xmlGrid = result.appendChildNode("grid");
        xmlGrid.setAttribute("id", "gridAttachmentFiles");
        xmlGrid.setAttribute("grid_height", "150");
        xmlGrid.setAttribute("can_order", false);
        xmlGrid.setAttribute("fixedrows", true);

        XmlNode xmlHeader = xmlGrid.appendChildNode("header");
        XmlNode xmlColEnabled = xmlHeader.appendChildNode("col");
        xmlColEnabled.setAttribute("type", "boolean");
        xmlColEnabled.setAttribute("id", "attachment_selected");
        xmlColEnabled.setAttribute("label", labelsBundle.getString("attachment_selected"));
        xmlColEnabled.setAttribute("cell_width", "30");

        XmlNode xmlColName = xmlHeader.appendChildNode("col");
        xmlColName.setAttribute("type", "icon");
        xmlColName.setAttribute("id", "attachment_name");
        xmlColName.setAttribute("label", labelsBundle.getString("attachment_name"));
        xmlColName.setAttribute("cell_width", "200");

        XmlNode xmlColType = xmlHeader.appendChildNode("col");
        xmlColType.setAttribute("type", "combo");
        xmlColType.setAttribute("id", "attachment_type");
        xmlColType.setAttribute("label", labelsBundle.getString("attachment_type"));
        xmlColType.setAttribute("reinit_enabled", true);
        xmlColType.setAttribute("empty_option", false);
        xmlColType.setAttribute("cell_width", "180");

        // The combo's option keys are format names, so the third cell of each row can select one
        // of them by the format resolved for that attachment.
        xmlColType.appendXmlNode(getListFormat(context));

        XmlNode xmlContent = xmlGrid.appendChildNode("content");

        // Lookups below lower-case the extension first, so "Report.PDF" queries this map with
        // "pdf".
        Map formats = D2Util.getFormats(session);
        int iEmailAttachmentCnt = 0;
        String eMailAttachmentNames = "";

        for (String attachment : attachmentList) {
            Boolean isEmailAttachment = false;

            String extension = null;
            // The extension is the text after the last dot: "a.b.docx" gives "docx", "file." gives
            // an empty string, and a name with no dot leaves it null.
            if (attachment.indexOf(".") != -1) {
                extension = attachment.substring(attachment.lastIndexOf(".") + 1);
            }
            // A missing or unmapped extension leaves format null, and the row then uses "unknown"
            // for the exclusion check, the icon and the combo value alike.
            String format = (extension != null && formats != null && formats.containsKey(extension.toLowerCase())) ? (String)formats.get(extension.toLowerCase()) : null;

            // The .msg test ignores case, so "Mail.MSG" is also treated as a message attachment.
            if (extension != null && extension.equalsIgnoreCase("msg")) {
                iEmailAttachmentCnt++;
                isEmailAttachment = true;
            }

            if (isEmailAttachment) {
                // The separator is added only once the string is non-empty, so "a.msg" then
                // "b.msg" gives "a.msg; b.msg".
                eMailAttachmentNames = eMailAttachmentNames.isEmpty() ? eMailAttachmentNames : eMailAttachmentNames + "; ";
                eMailAttachmentNames += attachment;
            } else {
                XmlNode xmlRow = xmlContent.appendChildNode("row");

                XmlNode xmlCellEnabled = xmlRow.appendChildNode("cell");
                // The box starts checked unless the resolved format, or "unknown", is excluded;
                // with excludes ["exe"], an attachment whose extension maps to "exe" starts
                // unchecked.
                xmlCellEnabled.setAttribute("value", excludes == null || !excludes.contains(format != null ? format : "unknown"));

                XmlNode xmlCellName = xmlRow.appendChildNode("cell");
                xmlCellName.setAttribute("icon", format != null ? format : "unknown");
                xmlCellName.setAttribute("label", attachment);
                xmlCellName.setAttribute("value", attachment);

                XmlNode xmlCellType = xmlRow.appendChildNode("cell");
                xmlCellType.setAttribute("value", format != null ? format : "unknown");
            }
        }

        // One .msg attachment picks the singular message and two or more pick the plural one;
        // either has %1 replaced by the joined names.
        if (iEmailAttachmentCnt > 0) {
            String msg = labelsBundle.getString("MessageAttachmentsNotSupported");
            if (iEmailAttachmentCnt == 1) {
                msg = labelsBundle.getString("MessageAttachmentNotSupported");
            }
            // The label is appended to the root node, as a sibling of the grid rather than inside
            // it.
            XmlNode label = result.appendChildNode("label");
            msg = msg.replace("%1", eMailAttachmentNames);
            label.setAttribute("value", msg);

            String relationName = "D2_HAS_MESSAGE_ATTACHMENT";

            // The relation's parent and child are the same object, the first one in the context,
            // and it is created on every call that sees at least one .msg name.
            IDfId id = context.getFirstId();
            IDfSysObject sysObject = (IDfSysObject)context.getObject(id.toString());

            // The relation type is looked up by name in dm_relation_type, with quotes escaped;
            // when it is absent only an error is logged and the grid is still returned.
            if (!session.getIdByQualification("dm_relation_type where relation_name = '" + StringUtil.escapeQuote(relationName) + "'").isNull()) {
                ID2RelationConfig relationConfig = D2RelationConfig.getInstance(session);
                relationConfig.createRelation(relationName, sysObject, sysObject, null);
            } else {
                GridAttachmentControls.LOG.error("Message attachment relation {} is not installed ", "D2_HAS_MESSAGE_ATTACHMENT");
            }
        }
        return result;
    }

    /**
     * Returns a detached node holding one option per non-hidden dm_format, sorted by upper-cased
     * description so the order ignores case; each option's key is the format name and its label
     * the description, it carries the DOS extension, and formats in the user's default set are
     * flagged default_format.
     */
    private XmlNode getListFormat(final D2fsContext context) throws DfException, D2fsException {

        XmlNode result = new XmlNodeImpl();

        IDfSession session = context.getSession();

        Set<String> setDefaultFormats = context.getPreferences().getDefaultFormats();

        // The first column, upper(description), is selected only so that "order by 1" can sort on
        // it; the loop reads just the other three.
        String dql = "select upper(description), name, description, dos_extension from dm_format where is_hidden = false order by 1";
        IDfQuery query = new DfQuery();

        IDfCollection col = null;

        try {
            query.setDQL(dql);
            col = query.execute(session, IDfQuery.DF_READ_QUERY);

            while (col.next()) {
                String key = col.getString("name");
                String label = col.getString("description");
                String dosExtension = col.getString("dos_extension");

                XmlNode option = new XmlOptionEx(key, label, false);
                option.setAttribute("dos_extension", dosExtension);

                if (setDefaultFormats.contains(key)) {
                    option.setAttribute("default_format", true);
                }
                result.appendXmlNode(option);
            }
        }
        finally {

            // col is null if execute threw, so the check avoids a second exception; otherwise the
            // collection is closed even when reading a row fails.
            if (col != null) {
                col.close();
            }
        }
        return result;
    }
}
