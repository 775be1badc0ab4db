package com.emc.documentum.fs.datamodel.core;

import java.io.Serializable;

/**
 * A formatted text body, such as the body of a comment, with the name of its format (null when
 * unknown).
 */
public class RichText implements Serializable {

	private static final long serialVersionUID = 1L;

	private String body;

	private String format;

	/**
	 * Body and format are fixed here, since there are no setters. Either may be null.
	 */
	public RichText(String body, String format) {
		this.body = body;
		this.format = format;
	}

	public String getBodyAsString() {
		return body;
	}

	public String getFormat() {
		return format;
	}
}
