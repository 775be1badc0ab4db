package com.emc.d2.api.config.mail;

import javax.mail.internet.InternetAddress;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Mail server configuration (d2_mail_config).
 */
public interface ID2MailConfig extends IDfSysObject
{
	/** Sender of the mails, built from the server's settings. */
	public com.emc.common.java.javamail.MailSender getMailSender() throws DfException;

	/**
	 * Sender address with its display name, encoded as UTF-8.
	 */
	public InternetAddress getFromInternetAddress() throws DfException;
}
