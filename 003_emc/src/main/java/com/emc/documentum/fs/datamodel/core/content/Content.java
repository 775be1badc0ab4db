package com.emc.documentum.fs.datamodel.core.content;

import java.io.File;
import java.io.Serializable;

/**
 * A content sent with a data object: a file and its format.
 */
public class Content implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only by the constructor, so after the no-argument constructor getAsFile returns null.
	 */
	private File file;

	private String format;

	public Content() {
	}

	public Content(File file, String format) {
		this.file = file;
		this.format = format;
	}

	public File getAsFile() {
		return file;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
