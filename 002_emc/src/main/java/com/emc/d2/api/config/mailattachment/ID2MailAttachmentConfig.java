package com.emc.d2.api.config.mailattachment;

import java.util.List;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Mail import configuration (d2_mail_attachment_config): what to keep of an imported mail and its attachments.
 */
public interface ID2MailAttachmentConfig extends IDfSysObject
{
	/**
	 * Format of the rendition made for the mail.
	 */
	public String getRenditionFormat() throws DfException;

	/**
	 * Formats whose attachments are not kept.
	 */
	public List<String> getExcludedFormats() throws DfException;

	public boolean keepAttachment() throws DfException;

	public boolean keepPrimaryFile() throws DfException;

	/**
	 * Whether an EML rendition of the mail is required.
	 */
	public boolean hasEmlRenditionRequired() throws DfException;

	public boolean doImportAttachments() throws DfException;
}
