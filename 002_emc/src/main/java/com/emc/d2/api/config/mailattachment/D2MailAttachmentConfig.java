/*
 * Exposes the settings that govern the import of a mail: the rendition format to make, whether to
 * keep the attachments and the primary file, whether an EML rendition is required, whether
 * attachments are imported, and which formats are excluded. Each getter reads one attribute of the
 * configuration object. getInstance wraps the first configuration name of the type, or returns
 * null when there is none.
 */
package com.emc.d2.api.config.mailattachment;

import java.util.List;

import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.D2ConfigUtil;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Mail import configuration (d2_mail_attachment_config), one for the repository.
 */
public class D2MailAttachmentConfig extends D2Config implements ID2MailAttachmentConfig
{
	public static final String TYPE_NAME = "d2_mail_attachment_config";

	public String getRenditionFormat() throws DfException
	{
		return getString("rendition_format");
	}

	public boolean keepAttachment() throws DfException
	{
		return getBoolean("keep_attachment");
	}

	public boolean keepPrimaryFile() throws DfException
	{
		return getBoolean("keep_primary_file");
	}

	public boolean hasEmlRenditionRequired() throws DfException
	{
		return getBoolean("eml_rendition_required");
	}

	public boolean doImportAttachments() throws DfException
	{
		return getBoolean("import_attachments");
	}

	public List<String> getExcludedFormats() throws DfException
	{
		// Unlike the other getters, the excluded formats come back as a list, built by
		// D2ConfigUtil.getValues from this configuration.
		return D2ConfigUtil.getValues(this, "excluded_formats");
	}

	/** The configuration of the repository, or null when it has none. */
	public static ID2MailAttachmentConfig getInstance(IDfSession session) throws DfException
	{
		List<String> names = D2ConfigUtil.getConfigNames(session, TYPE_NAME);
		return names.isEmpty() ? null : asConfig(ID2MailAttachmentConfig.class, D2MailAttachmentConfig.class, D2ConfigUtil.getConfig(session, TYPE_NAME, names.get(0)));
	}
}
