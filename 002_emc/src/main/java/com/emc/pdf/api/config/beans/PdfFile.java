package com.emc.pdf.api.config.beans;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.RandomAccessFileOrArray;
import com.lowagie.text.pdf.SimpleBookmark;

/**
 * A local PDF file, read on demand.
 */
public class PdfFile {

	private final String fileName;

	private final boolean forceRead;

	private final boolean plainRandomAccess;

	/**
	 * @param forceRead         whether the whole file is read into memory first
	 * @param plainRandomAccess whether the file is read with plain random access instead of a
	 *                          memory-mapped file
	 */
	public PdfFile(String fileName, boolean forceRead, boolean plainRandomAccess) {
		this.fileName = fileName;
		this.forceRead = forceRead;
		this.plainRandomAccess = plainRandomAccess;
	}

	/**
	 * Returns the outline of the file: one map per top-level bookmark, with its "Title", its
	 * "Page" (the page number, then the view: "12 XYZ 0 792 0") and its "Kids", the bookmarks
	 * under it, in the same form. Empty when the file has no outline.
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, List<?>>> getBookmarks() throws IOException {
		// The file is opened with no owner password.
		PdfReader reader = new PdfReader(new RandomAccessFileOrArray(fileName, forceRead, plainRandomAccess), null);
		try {
			List<Map<String, List<?>>> bookmarks = SimpleBookmark.getBookmark(reader);
			// SimpleBookmark gives null when there is no outline; callers get an empty list
			// instead.
			return bookmarks == null ? new ArrayList<Map<String, List<?>>>() : bookmarks;
		} finally {
			// Closed in every case, releasing the file even when reading the outline fails.
			reader.close();
		}
	}
}
