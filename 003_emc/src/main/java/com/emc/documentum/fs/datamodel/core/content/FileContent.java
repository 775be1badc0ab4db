package com.emc.documentum.fs.datamodel.core.content;

import java.io.File;

/**
 * A content held in a local file, such as an exported file that a service returns.
 */
public class FileContent extends Content {

	private static final long serialVersionUID = 1L;

	/**
	 * Behaves exactly like a Content with the same file and format. Only the type differs.
	 */
	public FileContent(File file, String format) {
		super(file, format);
	}
}
