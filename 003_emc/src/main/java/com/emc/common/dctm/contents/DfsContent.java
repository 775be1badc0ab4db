package com.emc.common.dctm.contents;

import com.emc.documentum.fs.datamodel.core.content.Content;

/**
 * The content that a request brings for the object it works on (null when it brings none); the
 * content manager serves it instead of the repository's copy.
 */
public class DfsContent {

	/**
	 * May be null; the content manager then reads the repository's copy.
	 */
	private final Content content;

	public DfsContent(Content content) {
		this.content = content;
	}

	public Content getContent() {
		return content;
	}
}
