package com.emc.common.java.javamail.attachment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A part attached to a mail: its name, its MIME type and its data. Parts that are not files
 * (inline parts, embedded messages) stay in memory.
 */
public class Attachment
{
	private final String m_name;
	private final String m_contentType;
	/**
	 * This is null for FileAttachment, which overrides getInputStream. Each call otherwise returns
	 * a new stream over the same array.
	 */
	private final byte[] m_data;

	/**
	 * The array is kept as given, not copied.
	 */
	public Attachment(String name, String contentType, byte[] data)
	{
		m_name = name;
		m_contentType = contentType;
		m_data = data;
	}

	public String getName()
	{
		return m_name;
	}

	public String getContentType()
	{
		return m_contentType;
	}

	public InputStream getInputStream() throws IOException
	{
		return new ByteArrayInputStream(m_data);
	}
}
