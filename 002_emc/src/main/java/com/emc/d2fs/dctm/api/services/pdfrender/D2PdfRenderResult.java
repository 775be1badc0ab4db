/*
 * Holds the outcome of a PDF rendition request as a plain bean whose two fields the rendition
 * service sets together from the same id.
 */
package com.emc.d2fs.dctm.api.services.pdfrender;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import javax.xml.bind.annotation.XmlType;

/**
 * Result of a PDF rendition request: the rendition request's object and whether it is queued.
 */
@XmlType(name = "D2PdfRenderResult", namespace = "http://pdfrender.services.api.dctm.d2fs.emc.com/")
public class D2PdfRenderResult extends D2ServiceResult {

	private static final long serialVersionUID = 1L;

	/**
	 * The id of the pending or newly queued request; the null id when there is none.
	 */
	private ObjectId renditionObjectId;

	/**
	 * True exactly when the rendition object id is not the null id.
	 */
	private boolean queued;

	public ObjectId getRenditionObjectId() {
		return renditionObjectId;
	}

	public void setRenditionObjectId(ObjectId renditionObjectId) {
		this.renditionObjectId = renditionObjectId;
	}

	public boolean isQueued() {
		return queued;
	}

	public void setQueued(boolean queued) {
		this.queued = queued;
	}
}
