package com.emc.d2.api.d2link;

import java.io.File;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * A hyperlink (d2_link object) from a version of a source document (src_doc_chron_id,
 * src_doc_version, src_page) to a version of a destination document (dest_doc_chron_id,
 * dest_doc_version, dest_page, dest_bookmark), or to a URL (action_type "URL"), valid in one
 * context (context_id) or in all of them.
 */
public interface ID2Link extends IDfPersistentObject
{
	/** The source version, or null when it no longer exists. */
	public IDfSysObject getSrcObject() throws DfException;

	/** The destination version, or null when there is none (a URL link, or a deleted document). */
	public IDfSysObject getDestObject() throws DfException;

	/**
	 * Looks the link's bookmark up in the outline of the destination's PDF file and keeps its page
	 * as dest_page.
	 * @return the page of the bookmark, 0 when the file has no such bookmark
	 */
	public int updateDestPageFromBookMark(File pdfFile) throws DfException;

	/** The URL that stands for the link in a document ("d2link:;" and the link's id). */
	public String getD2LinkUrl() throws DfException;
}
