package com.emc.common.java.javamail;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;

/**
 * Sends mails through an SMTP server.
 */
public class MailSender
{
	private final Session m_session;
	private final String m_from;

	/**
	 * @param host SMTP server
	 * @param port its port, 0 for the default
	 * @param userName user to authenticate as, null or empty for none
	 * @param password the user's password
	 * @param useTls true to start TLS
	 * @param from sender that the server imposes, null or empty for none
	 */
	public MailSender(String host, int port, final String userName, final String password, boolean useTls, String from)
	{
		Properties properties = new Properties();
		properties.put("mail.smtp.host", host);
		// Zero or a negative port leaves JavaMail's SMTP default in place.
		if (port > 0)
			properties.put("mail.smtp.port", Integer.toString(port));
		properties.put("mail.smtp.starttls.enable", Boolean.toString(useTls));
		Authenticator authenticator = null;
		// Authentication is turned on only when a user name is given; the captured password is
		// then handed to every authentication request of the session.
		if (userName != null && userName.length() > 0)
		{
			properties.put("mail.smtp.auth", "true");
			authenticator = new Authenticator()
			{
				@Override
				protected PasswordAuthentication getPasswordAuthentication()
				{
					return new PasswordAuthentication(userName, password);
				}
			};
		}
		// getInstance rather than getDefaultInstance, so each sender keeps its own settings.
		m_session = Session.getInstance(properties, authenticator);
		m_from = from;
	}

	/** The sender that the server imposes, or null. */
	public String getFrom()
	{
		return m_from;
	}

	/**
	 * The imposed sender is not applied here; callers read it through getFrom.
	 */
	public void sendMessage(MailMessage message) throws MessagingException, IOException
	{
		Transport.send(message.toMimeMessage(m_session));
	}
}
