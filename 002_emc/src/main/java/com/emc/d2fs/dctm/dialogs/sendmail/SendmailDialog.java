/*
 * Builds the send-mail dialog for the selected objects and sends the mail when the dialog is
 * submitted. buildDialog looks up a mail configuration from the first selected object and stores
 * it in a field. The single-object builder, the multi-object builder and setEnableExternal all
 * read that field, so buildDialog must run before them. With one object and a configuration, the
 * subject and message come from that configuration. Otherwise the message lists each locate URL
 * under the name of its object. validDialog reads the submitted address, subject, message, attach
 * and format parameters and passes them, with the ids of the selected objects, to
 * D2SendmailService.
 */
package com.emc.d2fs.dctm.dialogs.sendmail;

import com.seldevia.fc.client.IDfDocument;
import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.sendmail.D2SendmailConfig;
import com.emc.d2.api.config.modules.sendmail.ID2SendmailConfig;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.sendmail.D2SendmailService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SendmailDialog extends AbstractDialog implements ID2Dialog {

    private static final String LOCATE_URL = "locate_url";
    private static final String ID_SUBJECT = "subject";
    private static final String ID_MESSAGE = "message";
    private static final String ATTR_VALUE = "value";
    private static final String ATTR_LABEL = "label";
    private static final String HTML_BR = "<br>";
    private static final String ATTR_ID = "id";
    private static final String REGEX_NEWLINE = "\\n";
    private static final String ID_ENABLE_EXTERNAL = "enable_external";
    /**
     * Set again on each buildDialog call. It is null when no valid configuration matches the first
     * object, which turns external addresses off and sends a single selection to the multi-object
     * layout.
     */
    private ID2SendmailConfig sendmailConfig;

    @Override
    public XmlNode buildDialog(final D2fsContext context, final List<Attribute> dynAttributes) throws Exception {
        // The lookup runs before the object count is checked, so with several objects selected the
        // configuration still comes from the first one.
        this.sendmailConfig = D2SendmailConfig.findValidConfig((IDfSysObject) context.getFirstObject());

        XmlNode oResult = null;
        int nbSelectedObjects = context.getObjectCount();

        // With no selected object the plain base dialog is returned, without the enable_external
        // flag and without a message.
        if (nbSelectedObjects == 0) {
            oResult = super.buildDialog(context, dynAttributes);
        } else if (nbSelectedObjects > 1) {
            // Multi
            oResult = this.buildMultiDialog(context, dynAttributes);
        } else {
            // Single
            oResult = this.buildSingleDialog(context, dynAttributes);
        }
        return oResult;
    }

    private XmlNode buildMultiDialog(final D2fsContext context, final List<Attribute> dynAttributes) throws Exception {
        XmlNode oResult = super.buildDialog(context, dynAttributes);

        setEnableExternal(oResult);

        ParameterParser paramParser = context.getParameterParser();
        String locateUrl = paramParser.getStringParameter(LOCATE_URL);

        StringBuilder sbAddresses = new StringBuilder();
        if (locateUrl != null) {
            // Handle multiple URL
            String urls[] = locateUrl.split("\u00ac");

            for (String url : urls) {
                sbAddresses.append(getObjectNameForUrl(context, url));
                sbAddresses.append(HTML_BR);
                sbAddresses.append(url);
                sbAddresses.append(HTML_BR);
                sbAddresses.append(HTML_BR);
            }
            // The message is written only when locate_url is present; otherwise it keeps the value
            // the base dialog gave it.
            setChildAttribute(oResult, ID_MESSAGE, ATTR_VALUE, sbAddresses.toString());
        }

        // The dialog label is replaced by the value of the first multiTitle node found below the
        // root.
        oResult.setAttribute(ATTR_LABEL, oResult.getAllXmlNodesByNameDescent("multiTitle").get(0).getValue());


        return oResult;
    }

    /**
     * A URL is matched to an object when the URL text contains that object's id. The result is the
     * object_name of the first selected object that matches, or an empty string when none matches
     * or the context has no id list.
     */
    private String getObjectNameForUrl(D2fsContext context, String url) throws DfException, D2fsException {
        IDfId[] myList = context.getListId();

        if (myList != null) {
            for (IDfId objectId : myList) {
                String id = objectId.getId();

                if (url.indexOf(id) != -1) {
                    // Found the matching object
                    IDfPersistentObject obj = context.getObject(id);

                    String objectName = obj.getString("object_name");
                    return objectName;
                }
            }
            // Nothing found
            return "";
        }

        return "";
    }

    private XmlNode buildSingleDialog(final D2fsContext context, final List<Attribute> dynAttributes) throws Exception {
        // Without a configuration there is no subject or message template, so the single case
        // falls back to the layout built from locate_url.
        if (this.sendmailConfig == null) {
            // No mail config found => display the multi dialog
            return buildMultiDialog(context, dynAttributes);
        }

        // One object selected
        IDfSysObject oSelectedDocument = (IDfSysObject) context.getFirstObject();

        XmlNode oResult = super.buildDialog(context, dynAttributes);
        setEnableExternal(oResult);

        Map<String, String> params = new HashMap<String, String>();
        ParameterParser paramParser = context.getParameterParser();

        // The locate URL is passed to the configuration's subject and message builders under the
        // key locate_url.
        String locateUrl = paramParser.getStringParameter(LOCATE_URL);
        if (locateUrl != null) {
            params.put(LOCATE_URL, locateUrl);
        }

        // Only the session locale is offered to the configuration.
        List<Locale> locales = new ArrayList<Locale>();
        locales.add(context.getSessionLocale());
        String subject = this.sendmailConfig.getSubject(locales, oSelectedDocument, context.getSession(), params);
        setChildAttribute(oResult, ID_SUBJECT, ATTR_VALUE, subject);

        String message = this.sendmailConfig.getMessage(locales, oSelectedDocument, context.getSession(), params);

        // The regex \n turns each newline into <br> so the text keeps its lines in the HTML field,
        // for example "a\nb" becomes "a<br>b".
        String multilineMessage = message.replaceAll(REGEX_NEWLINE, HTML_BR);

        setChildAttribute(oResult, ID_MESSAGE, ATTR_VALUE, multilineMessage);

        return oResult;
    }



    private void setEnableExternal(XmlNode oResult) throws Exception {
        boolean enable = false;
        if (this.sendmailConfig != null) {
            enable = this.sendmailConfig.isExternalAddressEnabled();
        }

        // Writes the string "true" or "false" to the enable_external control; it is "false"
        // whenever no configuration was found.
        setChildAttribute(oResult, ID_ENABLE_EXTERNAL, ATTR_VALUE, Boolean.valueOf(enable).toString());
    }

    @Override
    public XmlNode validDialog(final D2fsContext context) throws Exception {
        XmlNode oResult = super.validDialog(context);

        // Handle TO
        final ParameterParser parameterParser = context.getParameterParser();
        final String recipients = parameterParser.getStringParameter("address");
        final String message = parameterParser.getStringParameter("message");
        final String subject = parameterParser.getStringParameter("subject");
        Boolean attach = parameterParser.getBooleanParameter("attach");
        // A missing attach parameter counts as not attaching.
        if (attach == null) {
            attach = Boolean.FALSE;
        }
        String format = parameterParser.getStringParameter("format");
        // The format is resolved only when attaching. A null or empty format takes the format name
        // of the first selected object, which is cast to IDfDocument.
        if (attach.booleanValue()) {
            // If attached, get the default format if not specified
            if (format == null || format.isEmpty()) {
                // Get the first document
                IDfDocument document = (IDfDocument) context.getFirstObject();
                IDfFormat fmt = document.getFormat();
                format = fmt.getName();
            }
        }
        String[] split = recipients.split("\u00ac");
        List<String> recipientList = Arrays.asList(split);
        List<String> objIds = new ArrayList<String>();
        IDfId[] ids = context.getListId();
        if (ids != null) {
            for (IDfId id : ids) {
                objIds.add(id.getId());
            }
        }
        D2SendmailService service = new D2SendmailService();
        // The id list covers every selected object and is empty when the context has no id list;
        // the last argument is passed as null.
        service.sendMail(context, objIds, recipientList, subject, message, attach.booleanValue(), format, null);


        return oResult;
    }
}
