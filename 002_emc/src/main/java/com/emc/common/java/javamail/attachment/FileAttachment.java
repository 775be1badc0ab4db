/*
 * Attachment whose data stays in a file on disk rather than in memory.
 */
package com.emc.common.java.javamail.attachment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * A file attached to a mail.
 */
public class FileAttachment extends Attachment
{
	private final File m_file;

	public FileAttachment(String name, File file)
	{
		// The type is guessed from the name's extension. The data is null, since getInputStream
		// reads the file instead.
		super(name, URLConnection.guessContentTypeFromName(name), null);
		m_file = file;
	}

	public File getFile()
	{
		return m_file;
	}

	@Override
	public InputStream getInputStream() throws IOException
	{
		// Opens a new stream on each call, which the caller closes.
		return new FileInputStream(m_file);
	}
}
