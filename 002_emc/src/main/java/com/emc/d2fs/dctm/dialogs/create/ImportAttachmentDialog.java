/*
 * Builds the dialog for importing the file attachments of the first selected mail object. It reads
 * the attachment file names, using the configured rendition format when a mail attachment config
 * exists, publishes them as a list parameter and builds the dialog. Once the dialog is built, the
 * attachments are removed through the creation service.
 */
package com.emc.d2fs.dctm.dialogs.create;

import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.javamail.MailUtils;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.mailattachment.D2MailAttachmentConfig;
import com.emc.d2.api.config.mailattachment.ID2MailAttachmentConfig;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.create.D2CreationService;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.List;

public final class ImportAttachmentDialog extends AbstractDialog implements ID2Dialog {
	
	public static final String PARAM_ATTACHMENT_NAMES = "attachment_names"; //$NON-NLS-1$
	
	@Override
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception {
		// Get dialog file and resource bundles
		URL dialogFile = context.getXmlDialogFile();
		MultiResourceBundle labelsBundle = context.getDialogBundle();
		// Get mail
		IDfId mailId = context.getFirstId();
		// Get mail attachment config
		ID2MailAttachmentConfig mailAttachConfig = D2MailAttachmentConfig.getInstance(context.getSession());
		// Get attachments
		List<String> attachName = MailUtils.retrieveFileAttachmentNames(
				context.getSession(),
				mailId,
				(mailAttachConfig != null ? mailAttachConfig.getRenditionFormat() : null));
		// With no attachments the dialog is skipped and a plain success root is returned, so
		// neither the build nor the removal runs.
		if (attachName.isEmpty()) {
			return XmlFactory.getRootSuccess();
		}
		// Add attachment names to parameter parser
		context.getParameterParser().setListParameter(PARAM_ATTACHMENT_NAMES, attachName);
		XmlNode result = super.buildDialog(context, dialogFile, labelsBundle, null, null);
		// Remove the mail attachments once the dialog is built
		D2CreationService service = new D2CreationService();
		// Removal runs only after the build has used the names; it gets the context returned by
		// revertToContext and the mail id as a string.
		service.removeAttachments(context.revertToContext(), mailId.toString());
		return result;
	}
	
}
