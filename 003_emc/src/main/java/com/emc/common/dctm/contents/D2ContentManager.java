package com.emc.common.dctm.contents;

import java.io.File;
import java.io.IOException;

import com.emc.common.java.utils.FileUtil;
import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Gives the contents of objects as files, for the current request: the content that the request
 * brought (see {@link #setContent(DfsContent)}) when it is in the format asked, else a copy of
 * the repository's content in a new temporary file.
 */
public final class D2ContentManager {

	/**
	 * One content per thread: it has to be set at the start of a request and set to null at its
	 * end, or a later request on the same thread would be served it.
	 */
	private static final ThreadLocal<DfsContent> CONTENT = new ThreadLocal<DfsContent>();

	private D2ContentManager() {
	}

	/** Sets the content that the current request brought (a content of null for none). */
	public static void setContent(DfsContent content) {
		CONTENT.set(content);
	}

	/**
	 * @return the path of a file holding the content of the object in a format and page.
	 * @param fileName the file to write, or null for a new temporary file
	 * @param other true for the other (resource fork) content
	 */
	public static String getFileEx(IDfSysObject sysObject, String fileName, String format, int page, boolean other)
			throws DfException {
		return getFileEx2(sysObject, fileName, format, page, null, other);
	}

	/** As getFileEx, for a page modifier too. */
	public static String getFileEx2(IDfSysObject sysObject, String fileName, String format, int page, String pageModifier,
			boolean other) throws DfException {
		DfsContent requestContent = CONTENT.get();
		// The request's content wins only when it has a file and its format equals the one asked;
		// with a null format the repository is always read.
		if (requestContent != null && requestContent.getContent() != null && requestContent.getContent().getAsFile() != null
			&& format != null && format.equals(requestContent.getContent().getFormat())) {
			// The request's file is returned as it is; fileName is not written then.
			return requestContent.getContent().getAsFile().getPath();
		}
		String path = fileName;
		if (path == null) {
			// The format's DOS extension names the temporary file; with no format, null goes as
			// the extension.
			IDfFormat dfFormat = format == null ? null : sysObject.getSession().getFormat(format);
			try {
				File file = FileUtil.createTempFile(dfFormat == null ? null : dfFormat.getDOSExtension());
				path = file.getPath();
			} catch (IOException e) {
				throw new DfException(e);
			}
		}
		return sysObject.getFileEx2(path, format, page, pageModifier, other);
	}
}
