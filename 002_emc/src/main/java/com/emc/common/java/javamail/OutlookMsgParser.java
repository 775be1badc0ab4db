/*
 * Turns an Outlook compound file into a MailMessage by reading named property streams through
 * Apache POI. readText tries the Unicode stream of a tag and then the 8-bit one, and readBinary
 * reads the binary one; both go through readStream, which returns null when the stream is absent.
 * The subject, the body (HTML first, else plain text), the sender and the To and Cc display lists
 * come from the root storage. Attachment storages become FileAttachments written to temporary
 * subdirectories, one for each attachment, which the caller deletes later.
 */
package com.emc.common.java.javamail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import com.emc.common.java.javamail.attachment.FileAttachment;

/**
 * Reads an Outlook (.msg) mail: a compound file whose streams __substg1.0_TTTTYYYY hold the
 * properties (tag TTTT, type YYYY: 001F Unicode text, 001E 8-bit text, 0102 binary) and whose
 * storages __attach_version1.0_#N hold the attachments.
 */
public class OutlookMsgParser implements IMailMessageParser
{
	private static final String PROPERTY_PREFIX = "__substg1.0_";
	private static final String ATTACHMENT_PREFIX = "__attach_version1.0_";

	private static final String SUBJECT = "0037";
	private static final String BODY = "1000";
	private static final String BODY_HTML = "1013";
	private static final String SENDER_NAME = "0C1A";
	private static final String SENDER_ADDRESS = "0C1F";
	private static final String DISPLAY_TO = "0E04";
	private static final String DISPLAY_CC = "0E03";
	private static final String ATTACH_LONG_FILENAME = "3707";
	private static final String ATTACH_FILENAME = "3704";
	private static final String ATTACH_DATA = "3701";

	public MailMessage parseMsg(File file) throws IOException, MessagingException
	{
		MailMessage result = new MailMessage();
		// The file is opened read-only and closed when parsing ends; by then every stream needed
		// has been copied into memory.
		try (POIFSFileSystem fs = new POIFSFileSystem(file, true))
		{
			DirectoryEntry root = fs.getRoot();
			result.setSubject(readText(root, SUBJECT));
			// HTML is looked up first as text and then as a binary stream decoded as UTF-8; only
			// when both are missing does the plain body, which may be null, become the content.
			String html = readText(root, BODY_HTML);
			if (html == null)
			{
				byte[] htmlBytes = readBinary(root, BODY_HTML);
				html = htmlBytes == null ? null : new String(htmlBytes, StandardCharsets.UTF_8);
			}
			if (html != null)
				result.setContent(html, true);
			else
				result.setContent(readText(root, BODY), false);
			// The sender is set only when an address is present; the display name may be null, and
			// UTF-8 is the charset used if the name has to be encoded.
			String senderAddress = readText(root, SENDER_ADDRESS);
			if (senderAddress != null)
				result.setFrom(new InternetAddress(senderAddress, readText(root, SENDER_NAME), "UTF-8"));
			// To and Cc come from display strings, so recipients shown only by name yield no
			// address.
			result.setTo(toAddresses(readText(root, DISPLAY_TO)));
			result.setCc(toAddresses(readText(root, DISPLAY_CC)));
			Path attachmentDir = Files.createTempDirectory("msg");
			for (Iterator<Entry> it = root.getEntries(); it.hasNext();)
			{
				Entry entry = it.next();
				// Only storages whose name starts with the attachment prefix are read; other
				// entries of the root are skipped.
				if (entry.isDirectoryEntry() && entry.getName().startsWith(ATTACHMENT_PREFIX))
				{
					DirectoryEntry attachment = (DirectoryEntry) entry;
					// The long file name is preferred over the short one; an attachment with
					// neither name or with no binary data stream is skipped.
					String name = readText(attachment, ATTACH_LONG_FILENAME);
					if (name == null)
						name = readText(attachment, ATTACH_FILENAME);
					byte[] data = readBinary(attachment, ATTACH_DATA);
					if (name != null && data != null)
					{
						// A fresh subdirectory keeps attachments with equal names apart, and
						// getName() strips any directory part of the stored name.
						Path target = Files.createTempDirectory(attachmentDir, "att").resolve(new File(name).getName());
						Files.write(target, data);
						result.addAttachment(new FileAttachment(name, target.toFile()));
					}
				}
			}
			// removed here when no attachment was written; else with the files, by MailUtils.deleteAttachmentFiles
			attachmentDir.toFile().delete();
		}
		return result;
	}

	/** The addresses of a display list ("a; b"); names that are not addresses are left out. */
	private static List<InternetAddress> toAddresses(String displayList)
	{
		List<InternetAddress> result = new ArrayList<InternetAddress>();
		if (displayList != null)
		{
			for (String item : displayList.split(";"))
			{
				try
				{
					// Blank items, such as the empty piece after a trailing semicolon, are
					// skipped; true asks for strict parsing, and an item that fails it is dropped
					// by the catch below.
					if (item.trim().length() > 0)
						result.add(new InternetAddress(item.trim(), true));
				}
				catch (AddressException e)
				{
					// a display name without an address
				}
			}
		}
		return result;
	}

	private static byte[] readStream(DirectoryEntry dir, String name) throws IOException
	{
		if (!dir.hasEntry(name))
			return null;
		// The entry is cast to a stream entry; callers ask only for the names of property streams.
		try (InputStream in = new DocumentInputStream((DocumentEntry) dir.getEntry(name)))
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	private static String readText(DirectoryEntry dir, String tag) throws IOException
	{
		// For tag 0037 this looks for __substg1.0_0037001F first, then __substg1.0_0037001E.
		byte[] unicode = readStream(dir, PROPERTY_PREFIX + tag + "001F");
		if (unicode != null)
			return trimNul(new String(unicode, StandardCharsets.UTF_16LE));
		byte[] ansi = readStream(dir, PROPERTY_PREFIX + tag + "001E");
		return ansi == null ? null : trimNul(new String(ansi, StandardCharsets.ISO_8859_1));
	}

	private static byte[] readBinary(DirectoryEntry dir, String tag) throws IOException
	{
		return readStream(dir, PROPERTY_PREFIX + tag + "0102");
	}

	private static String trimNul(String text)
	{
		// Text properties may end in a NUL, so everything from the first NUL on is cut; "Hi\0"
		// becomes "Hi".
		int end = text.indexOf('\0');
		return end >= 0 ? text.substring(0, end) : text;
	}
}
