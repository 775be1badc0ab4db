package com.emc.d2.api.config.modules.pdfrender;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * PDF rendition configuration (d2_pdf_render_config).
 */
public interface ID2PdfRenderConfig extends IDfSysObject
{
	/** Queue item of the rendition in progress for the document, or a null id. */
	public IDfId isRenditionWorkingInProgress(IDfSysObject sysObject) throws DfException;

	/** Queues the rendition of the document; a null id when it could not. */
	public IDfId queue(IDfSysObject sysObject) throws DfException;

	/** True when the rendition replaces the one the document has. */
	public boolean isReplaceRendition() throws DfException;
}
