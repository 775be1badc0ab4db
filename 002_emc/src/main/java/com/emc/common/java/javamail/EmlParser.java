/*
 * Turns a MIME mail file into a MailMessage. The headers give the sender, the To and Cc lists, the
 * subject and the sent date, and then readPart walks the part tree depth first, filling in the
 * body and the attachment list. Parts with a file name are copied to files, each in its own
 * subdirectory of a temporary directory made for each call, and become FileAttachments whose files
 * the caller must delete later. Embedded mails and other non-text parts are kept in memory as
 * plain Attachments.
 */
package com.emc.common.java.javamail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import com.emc.common.java.javamail.attachment.Attachment;
import com.emc.common.java.javamail.attachment.FileAttachment;

/**
 * Reads a MIME (.eml) mail.
 */
public class EmlParser implements IMailMessageParser
{
	public MailMessage parseMsg(File file) throws IOException, MessagingException
	{
		MimeMessage mime;
		try (InputStream in = new FileInputStream(file))
		{
			// The constructor parses the whole stream, so the stream can be closed here while
			// readPart still reads the parts' content afterwards.
			mime = new MimeMessage(Session.getInstance(System.getProperties()), in);
		}
		MailMessage result = new MailMessage();
		Address[] from = mime.getFrom();
		// Only the first From address is kept, and a mail without a From header leaves the sender
		// unset.
		if (from != null && from.length > 0)
			result.setFrom((InternetAddress) from[0]);
		result.setTo(toList(mime.getRecipients(Message.RecipientType.TO)));
		result.setCc(toList(mime.getRecipients(Message.RecipientType.CC)));
		result.setSubject(mime.getSubject());
		result.setSentDate(mime.getSentDate());
		Path attachmentDir = Files.createTempDirectory("eml");
		readPart(mime, result, attachmentDir);
		// removed here when no attachment was written; else with the files, by MailUtils.deleteAttachmentFiles
		attachmentDir.toFile().delete();
		return result;
	}

	private static List<InternetAddress> toList(Address[] addresses)
	{
		List<InternetAddress> result = new ArrayList<InternetAddress>();
		if (addresses != null)
		{
			for (Address address : addresses)
				result.add((InternetAddress) address);
		}
		return result;
	}

	/** Body from the first text part (HTML preferred), attachments from the parts that have a file name. */
	private static void readPart(Part part, MailMessage message, Path attachmentDir) throws IOException, MessagingException
	{
		String fileName = part.getFileName();
		if (fileName != null)
		{
			fileName = MimeUtility.decodeText(fileName);
			// Each attachment gets its own subdirectory, so two parts with the same file name do
			// not overwrite each other; new File(name).getName() drops any directory part of the
			// decoded name, so "docs/a.pdf" is written as a.pdf.
			Path target = Files.createTempDirectory(attachmentDir, "att").resolve(new File(fileName).getName());
			try (InputStream in = part.getInputStream())
			{
				Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
			}
			message.addAttachment(new FileAttachment(fileName, target.toFile()));
		}
		else if (part.isMimeType("multipart/*"))
		{
			Multipart multipart = (Multipart) part.getContent();
			// Children are visited in order, so the first text/plain part becomes the body unless
			// an HTML part replaces it, and the first HTML part is never replaced by a later one.
			for (int i = 0; i < multipart.getCount(); i++)
				readPart(multipart.getBodyPart(i), message, attachmentDir);
		}
		else if (part.isMimeType("message/rfc822"))
		{
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			try (InputStream in = part.getInputStream())
			{
				in.transferTo(data);
			}
			// An embedded mail is kept whole as its raw bytes and named after its own subject,
			// which may be null.
			message.addAttachment(new Attachment(((MimeMessage) part.getContent()).getSubject(), "message/rfc822", data.toByteArray()));
		}
		else if (part.isMimeType("text/html") && (message.getContent() == null || !message.isHtml()))
			message.setContent((String) part.getContent(), true);
		else if (part.isMimeType("text/plain") && message.getContent() == null)
			message.setContent((String) part.getContent(), false);
		else if (!part.isMimeType("text/plain") && !part.isMimeType("text/html"))
		{
			// Reached only for parts that are neither text/plain nor text/html; a text part that
			// loses to a body already set is dropped rather than attached. For example, with
			// plain, then HTML, then another plain part, the body is the HTML and the second plain
			// part is discarded.
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			try (InputStream in = part.getInputStream())
			{
				in.transferTo(data);
			}
			// Such parts get no name, and the full Content-Type header value, parameters included,
			// is kept as the type.
			message.addAttachment(new Attachment(null, part.getContentType(), data.toByteArray()));
		}
	}
}
