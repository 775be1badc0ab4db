package com.emc.d2.api.d2link;

import java.io.File;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * A hyperlink (d2_link) from a version of a source document to a destination document (a version
 * of it, a page or a bookmark) or an URL.
 */
public interface ID2Link extends IDfPersistentObject {

	/** @return the URL that shows the destination of the link. */
	String getD2LinkUrl() throws DfException;

	/** @return the version of the source document, or null. */
	IDfSysObject getSrcObject() throws DfException;

	/** @return the version of the destination document that the link binds, or null. */
	IDfSysObject getDestObject() throws DfException;

	/**
	 * Sets the page of the destination from its bookmark in the PDF file of the destination.
	 * @return the page, or 0 when the link has no bookmark or the file does not hold it
	 */
	int updateDestPageFromBookMark(File pdfFile) throws DfException;
}
