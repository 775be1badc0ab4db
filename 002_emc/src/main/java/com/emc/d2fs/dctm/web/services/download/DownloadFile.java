package com.emc.d2fs.dctm.web.services.download;

import java.io.File;
import java.io.InputStream;

/**
 * A content to download: the name to give it, its MIME type, and either a local file or a
 * stream with its length.
 */
public class DownloadFile {

	private final String fileName;

	private final String mime;

	/**
	 * Each constructor sets either the file or the stream; the other stays null.
	 */
	private File file;

	private InputStream stream;

	/**
	 * This is only meaningful with a stream; the file constructor leaves it at 0.
	 */
	private long streamLength;

	public DownloadFile(String fileName, File file, String mime) {
		this.fileName = fileName;
		this.file = file;
		this.mime = mime;
	}

	public DownloadFile(String fileName, InputStream stream, long streamLength, String mime) {
		this.fileName = fileName;
		this.stream = stream;
		this.streamLength = streamLength;
		this.mime = mime;
	}

	public String getFileName() {
		return fileName;
	}

	public String getMime() {
		return mime;
	}

	/**
	 * Returns the local file, or null when the content comes as a stream.
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Returns the stream, or null when the content is a local file.
	 */
	public InputStream getStream() {
		return stream;
	}

	public long getStreamLength() {
		return streamLength;
	}
}
