package com.emc.d2fs.interfaces;

import com.emc.d2fs.dctm.api.services.pdfrender.D2PdfRenderProfile;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.pdfrender_result.PdfQueueResult;
import com.emc.d2fs.models.pdfrender_result.PdfRenderResult;

import java.util.List;

/**
 * Rendering of documents as PDF: testing and queuing.
 * Kept beside its implementation because its signatures use types of this part.
 */
public interface IPdfRenderService extends ID2fsService {

    /**
     * Tests the PDF rendition of the object.
     */
    PdfRenderResult testPdfRender(Context context, String objectId) throws D2fsException;

    /**
     * Tests the PDF rendition of the object.
     */
    PdfRenderResult testPdfRender(Context context, String objectId, D2PdfRenderProfile.PdfRenderAction action) throws D2fsException;

    /**
     * Queues the PDF renditions of the objects.
     */
    PdfQueueResult queuePdfRender(Context context, List<String> objectIds) throws D2fsException;

}
