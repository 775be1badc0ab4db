/*
 * Holds one mail as plain fields and turns it into a JavaMail MIME message. Parsers fill it in,
 * and MailSender passes it to toMimeMessage. That method builds a multipart message with the body
 * part first, then one part for each attachment in list order. The getters return the lists
 * themselves, so callers change them in place.
 */
package com.emc.common.java.javamail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import com.emc.common.java.javamail.attachment.Attachment;
import com.emc.common.java.javamail.attachment.FileAttachment;

/**
 * A mail: sender, recipients, subject, body (text or HTML) and attachments.
 */
public class MailMessage
{
	private InternetAddress m_from;
	/**
	 * Both recipient lists start empty. The setters replace them as given, so a null list makes
	 * toMimeMessage fail when it reads the list.
	 */
	private List<InternetAddress> m_to = new ArrayList<InternetAddress>();
	private List<InternetAddress> m_cc = new ArrayList<InternetAddress>();
	private String m_subject;
	private String m_content;
	private boolean m_html;
	private Date m_sentDate;
	/**
	 * Only ever appended to here. MailUtils removes entries through the iterator of
	 * getAttachments.
	 */
	private final List<Attachment> m_attachments = new ArrayList<Attachment>();

	public InternetAddress getFrom()
	{
		return m_from;
	}

	public void setFrom(InternetAddress from)
	{
		m_from = from;
	}

	public List<InternetAddress> getTo()
	{
		return m_to;
	}

	public void setTo(List<InternetAddress> to)
	{
		m_to = to;
	}

	public List<InternetAddress> getCc()
	{
		return m_cc;
	}

	public void setCc(List<InternetAddress> cc)
	{
		m_cc = cc;
	}

	public String getSubject()
	{
		return m_subject;
	}

	public void setSubject(String subject)
	{
		m_subject = subject;
	}

	public String getContent()
	{
		return m_content;
	}

	public boolean isHtml()
	{
		return m_html;
	}

	/**
	 * Content and HTML flag are set together, so that toMimeMessage picks the MIME type matching
	 * the text.
	 */
	public void setContent(String content, boolean html)
	{
		m_content = content;
		m_html = html;
	}

	public Date getSentDate()
	{
		return m_sentDate;
	}

	public void setSentDate(Date sentDate)
	{
		m_sentDate = sentDate;
	}

	public List<Attachment> getAttachments()
	{
		return m_attachments;
	}

	public void addAttachment(Attachment attachment)
	{
		m_attachments.add(attachment);
	}

	/** Attaches the files, given by attachment name and file path. */
	public void setAttachmentFiles(Map<String, String> files)
	{
		// Each entry becomes a FileAttachment named by the key and read from the path in the
		// value.
		for (Map.Entry<String, String> entry : files.entrySet())
			m_attachments.add(new FileAttachment(entry.getKey(), new File(entry.getValue())));
	}

	/** The mail as a MIME message of the session. */
	public MimeMessage toMimeMessage(Session session) throws MessagingException, IOException
	{
		MimeMessage message = new MimeMessage(session);
		if (m_from != null)
			message.setFrom(m_from);
		// TO is always set, even to an empty array, while CC is only set when it has entries.
		message.setRecipients(javax.mail.Message.RecipientType.TO, m_to.toArray(new InternetAddress[0]));
		if (!m_cc.isEmpty())
			message.setRecipients(javax.mail.Message.RecipientType.CC, m_cc.toArray(new InternetAddress[0]));
		message.setSubject(m_subject, "UTF-8");
		// A mail without a sent date is stamped with the current time.
		message.setSentDate(m_sentDate != null ? m_sentDate : new Date());
		MimeMultipart multipart = new MimeMultipart();
		MimeBodyPart body = new MimeBodyPart();
		// A null content becomes an empty body. HTML is sent as text/html in UTF-8, anything else
		// as UTF-8 plain text.
		if (m_html)
			body.setContent(m_content == null ? "" : m_content, "text/html; charset=UTF-8");
		else
			body.setText(m_content == null ? "" : m_content, "UTF-8");
		multipart.addBodyPart(body);
		for (Attachment attachment : m_attachments)
		{
			MimeBodyPart part = new MimeBodyPart();
			// File attachments are read from disk. Other attachments are read from their stream
			// into memory, typed application/octet-stream when they carry no type.
			if (attachment instanceof FileAttachment)
				part.attachFile(((FileAttachment) attachment).getFile());
			else
			{
				String contentType = attachment.getContentType() != null ? attachment.getContentType() : "application/octet-stream";
				part.setDataHandler(new DataHandler(new ByteArrayDataSource(attachment.getInputStream(), contentType)));
			}
			// Set after attachFile, so the attachment name replaces the name of the file on disk.
			part.setFileName(attachment.getName());
			multipart.addBodyPart(part);
		}
		message.setContent(multipart);
		// Updates the MIME headers from the content before the message is sent or written.
		message.saveChanges();
		return message;
	}
}
