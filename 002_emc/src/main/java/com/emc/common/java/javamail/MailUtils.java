package com.emc.common.java.javamail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;

import com.emc.common.java.javamail.attachment.Attachment;
import com.emc.common.java.javamail.attachment.FileAttachment;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Helpers over the mails imported in the repository: their attachments are extracted into a
 * directory of the object (d2_mail/&lt;object id&gt; under the content staging location or the
 * temporary directory) and read back from there or from the mail's rendition.
 */
public class MailUtils
{
	private static final String MAIL_DIR = "d2_mail";

	private MailUtils()
	{
	}

	/** Directory of the extracted attachments of the object, under the staging location (or the temporary directory when null). */
	public static File getTempDirectoryForId(String id, String stagingLocation)
	{
		String base = stagingLocation == null || stagingLocation.length() == 0 ? System.getProperty("java.io.tmpdir") : stagingLocation;
		return new File(new File(base, MAIL_DIR), id);
	}

	private static File getExtractDir(IDfId id, String stagingLocation)
	{
		return getTempDirectoryForId(id.getId(), stagingLocation);
	}

	/** The mail of the object, read from its content file (.msg or .eml, after the format's DOS extension); null for another format. */
	public static MailMessage getMailMessage(IDfSysObject sysObject, String outputPath) throws DfException, IOException, MessagingException
	{
		return readMail(sysObject, null, outputPath);
	}

	/** The mail held by the object in the format (its primary content when null), or null. */
	private static MailMessage readMail(IDfSysObject sysObject, String format, String outputPath) throws DfException, IOException, MessagingException
	{
		String contentFormat = format != null ? format : sysObject.getContentType();
		String extension = format != null ? format : sysObject.getFormat().getDOSExtension();
		IMailMessageParser parser = "msg".equalsIgnoreCase(extension) ? new OutlookMsgParser() : "eml".equalsIgnoreCase(extension) ? new EmlParser() : null;
		if (parser == null)
			return null;
		File dir = outputPath != null ? new File(outputPath) : Files.createTempDirectory(MAIL_DIR).toFile();
		File file = new File(dir, sysObject.getObjectId().getId() + "." + extension);
		String path = sysObject.getFileEx(file.getPath(), contentFormat, 0, false);
		if (path == null)
			return null;
		try
		{
			return parser.parseMsg(new File(path));
		}
		finally
		{
			if (outputPath == null)
			{
				new File(path).delete();
				dir.delete();
			}
		}
	}

	/**
	 * Writes the mail as MIME to the file; when asked, its file attachments are also copied to
	 * the extract directory of the object.
	 */
	public static void transformMailMessageToFile(MailMessage message, File file, boolean extractAttachments, String id)
		throws IOException, MessagingException
	{
		transformMailMessageToFile(message, file, extractAttachments, id, null);
	}

	public static void transformMailMessageToFile(MailMessage message, File file, boolean extractAttachments, String id, String stagingLocation)
		throws IOException, MessagingException
	{
		try (OutputStream out = new FileOutputStream(file))
		{
			message.toMimeMessage(Session.getInstance(new Properties())).writeTo(out);
		}
		if (extractAttachments)
		{
			File dir = getTempDirectoryForId(id, stagingLocation);
			dir.mkdirs();
			for (Attachment attachment : message.getAttachments())
			{
				if (attachment instanceof FileAttachment)
				{
					try (InputStream in = attachment.getInputStream())
					{
						Files.copy(in, new File(dir, new File(attachment.getName()).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
	}

	/** Names of the file attachments of the mail: those extracted, else those of its rendition. */
	public static List<String> retrieveFileAttachmentNames(IDfSession session, IDfId id, String renditionFormat)
		throws DfException, IOException, MessagingException
	{
		List<String> result = new ArrayList<String>();
		File[] files = getExtractDir(id, null).listFiles();
		if (files != null && files.length > 0)
		{
			for (File file : files)
				result.add(file.getName());
			return result;
		}
		MailMessage message = readMail((IDfSysObject) session.getObject(id), renditionFormat, null);
		if (message != null)
		{
			for (Attachment attachment : message.getAttachments())
			{
				if (attachment instanceof FileAttachment)
					result.add(attachment.getName());
			}
			deleteAttachmentFiles(message);
		}
		return result;
	}

	/** The extracted attachment of the name, or null when it was not extracted. */
	public static File retrieveFileAttachmentFromExtractDir(IDfSession session, IDfId id, String name, String renditionFormat)
	{
		return retrieveFileAttachmentFromExtractDir(session, id, name, renditionFormat, null);
	}

	public static File retrieveFileAttachmentFromExtractDir(IDfSession session, IDfId id, String name, String renditionFormat, String stagingLocation)
	{
		File file = new File(getExtractDir(id, stagingLocation), new File(name).getName());
		return file.isFile() ? file : null;
	}

	/** The attachment of the name read from the mail's rendition, written to the extract directory; null when the mail has none. */
	public static File retrieveFileAttachment(IDfSession session, IDfId id, String name, String renditionFormat)
		throws DfException, IOException, MessagingException
	{
		return retrieveFileAttachment(session, id, name, renditionFormat, null);
	}

	public static File retrieveFileAttachment(IDfSession session, IDfId id, String name, String renditionFormat, String stagingLocation)
		throws DfException, IOException, MessagingException
	{
		MailMessage message = readMail((IDfSysObject) session.getObject(id), renditionFormat, null);
		if (message == null)
			return null;
		for (Attachment attachment : message.getAttachments())
		{
			if (attachment instanceof FileAttachment && name.equals(attachment.getName()))
			{
				File dir = getExtractDir(id, stagingLocation);
				dir.mkdirs();
				File target = new File(dir, new File(name).getName());
				try (InputStream in = attachment.getInputStream())
				{
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				deleteAttachmentFiles(message);
				return target;
			}
		}
		deleteAttachmentFiles(message);
		return null;
	}

	/** Replaces the mail's rendition by the same mail without its file attachments, and drops the extracted ones. */
	public static void removeFileAttachment(IDfSession session, IDfId id, String renditionFormat) throws DfException, IOException, MessagingException
	{
		removeFileAttachment(session, id, renditionFormat, null);
	}

	public static void removeFileAttachment(IDfSession session, IDfId id, String renditionFormat, String stagingLocation)
		throws DfException, IOException, MessagingException
	{
		IDfSysObject sysObject = (IDfSysObject) session.getObject(id);
		MailMessage message = readMail(sysObject, renditionFormat, null);
		if (message != null)
		{
			deleteAttachmentFiles(message);
			for (Iterator<Attachment> it = message.getAttachments().iterator(); it.hasNext();)
			{
				if (it.next() instanceof FileAttachment)
					it.remove();
			}
			File file = File.createTempFile(MAIL_DIR, "." + renditionFormat);
			try
			{
				transformMailMessageToFile(message, file, false, id.getId());
				sysObject.removeRendition(renditionFormat);
				sysObject.addRendition(file.getPath(), renditionFormat);
				sysObject.save();
			}
			finally
			{
				file.delete();
			}
		}
		deleteDir(getExtractDir(id, stagingLocation));
	}

	/** Deletes the temporary files that a parser wrote for the file attachments of the mail, with their directories. */
	public static void deleteAttachmentFiles(MailMessage message)
	{
		for (Attachment attachment : message.getAttachments())
		{
			if (attachment instanceof FileAttachment)
			{
				File dir = ((FileAttachment) attachment).getFile().getParentFile();
				deleteDir(dir);
				dir.getParentFile().delete();
			}
		}
	}

	/** Deletes the extract directory that holds the attachment file. */
	public static void cleanupExtractDir(File attachmentFile)
	{
		deleteDir(attachmentFile.getParentFile());
	}

	private static void deleteDir(File dir)
	{
		File[] files = dir.listFiles();
		if (files != null)
		{
			for (File file : files)
				file.delete();
		}
		dir.delete();
	}
}
