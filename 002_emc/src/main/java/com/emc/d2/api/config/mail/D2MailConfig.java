/*
 * Turns the settings of the repository's d2_mail_config object into a mail sender and the From
 * address of the mails. getInstance looks up the configuration names of the type and wraps the
 * first one; when there is no name it returns null, so callers must check for it.
 */
package com.emc.d2.api.config.mail;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.mail.internet.InternetAddress;

import com.emc.d2.api.config.D2Config;
import com.emc.common.java.javamail.MailSender;
import com.emc.d2.api.config.D2ConfigUtil;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Mail server configuration (d2_mail_config), one for the repository.
 */
public class D2MailConfig extends D2Config implements ID2MailConfig
{
	public static final String TYPE_NAME = "d2_mail_config";

	public MailSender getMailSender() throws DfException
	{
		return new MailSender(getString("smtp_host"), getInt("smtp_port"), getString("smtp_user"), getString("smtp_password"), getBoolean("smtp_tls"),
			getString("smtp_from"));
	}

	public InternetAddress getFromInternetAddress() throws DfException
	{
		try
		{
			// The display name is encoded as UTF-8, and the checked encoding error is rethrown as
			// a DfException so callers deal with a single exception type.
			return new InternetAddress(getString("from_address"), getString("from_name"), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new DfException(e);
		}
	}

	/** The configuration of the repository, or null when it has none. */
	public static ID2MailConfig getInstance(IDfSession session) throws DfException
	{
		List<String> names = D2ConfigUtil.getConfigNames(session, TYPE_NAME);
		return names.isEmpty() ? null : asConfig(ID2MailConfig.class, D2MailConfig.class, D2ConfigUtil.getConfig(session, TYPE_NAME, names.get(0)));
	}
}
