package com.emc.common.dctm.contents;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.seldevia.fc.client.content.internal.IContentMover;

/**
 * Moves the content file of a checkin or an import to the repository, directly or through a
 * branch cache (BOCS) in two steps: first only the URL to upload to is asked (the client uploads
 * the file there), then the operation is done with what the cache answered.
 */
public class D2ContentMover implements IContentMover
{
	/** What the mover does for the request. */
	public enum ContentMoverMode
	{
		/** The whole transfer in one request. */
		FULL,
		/** Only the URL of the branch cache to upload to. */
		GET_BOCS_UPLOAD_URL_ONLY,
		/** Only the operation, with the answer of the branch cache that holds the file. */
		DO_OPERATION_ONLY,
		/** No branch cache: the file is set directly. */
		NOT_USED
	}

	/** The file parked by the branch cache, as its answer names it. */
	public static final class ParkedContent implements ParkedResult
	{
		private final String m_location;

		/**
		 * The location is the trimmed body of the branch cache's answer.
		 */
		ParkedContent(String location)
		{
			m_location = location;
		}

		/** Where the branch cache keeps the file. */
		public String getLocation()
		{
			return m_location;
		}
	}

	private final File m_file;
	private final boolean m_compression;
	private final ContentMoverMode m_mode;
	/**
	 * Result and upload URL are set during the transfer, after construction, and are null until
	 * then.
	 */
	private Result m_result;
	private String m_bocsUploadUrl;

	public D2ContentMover(File file, boolean compression, ContentMoverMode mode)
	{
		m_file = file;
		m_compression = compression;
		m_mode = mode;
	}

	public File getFile()
	{
		return m_file;
	}

	public boolean isCompression()
	{
		return m_compression;
	}

	public ContentMoverMode getMode()
	{
		return m_mode;
	}

	/** The outcome of the upload that the branch cache answered (the body of its answer names where it parked the file). */
	public Result buildResponseBasedResult(InputStream response) throws IOException
	{
		// The whole answer is read into memory, and the stream is read to its end but left open.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		response.transferTo(body);
		// Decoded as UTF-8 and trimmed, so a trailing newline doesn't become part of the location.
		return new ParkedContent(new String(body.toByteArray(), StandardCharsets.UTF_8).trim());
	}

	public Result getResult()
	{
		return m_result;
	}

	public void setResult(Result result)
	{
		m_result = result;
	}

	public String getBocsUploadUrl()
	{
		return m_bocsUploadUrl;
	}

	public void setBocsUploadUrl(String bocsUploadUrl)
	{
		m_bocsUploadUrl = bocsUploadUrl;
	}
}
