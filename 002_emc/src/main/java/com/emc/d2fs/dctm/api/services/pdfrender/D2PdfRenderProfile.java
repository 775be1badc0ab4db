package com.emc.d2fs.dctm.api.services.pdfrender;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a PDF rendition request on one object.
 */
@XmlType(name = "D2PdfRenderProfile", namespace = "http://pdfrender.services.api.dctm.d2fs.emc.com/")
public class D2PdfRenderProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 1L;

	/**
	 * TEST only looks for the object's rendition request, QUEUE also queues one when there is
	 * none.
	 */
	public enum PdfRenderAction {
		TEST, QUEUE;
	}

	public void setAction(PdfRenderAction action) {
		setBean(action);
	}

	public PdfRenderAction getAction() {
		// Null when no action was set; the service then queues nothing, just as with TEST.
		return (PdfRenderAction) getBean(null);
	}
}
