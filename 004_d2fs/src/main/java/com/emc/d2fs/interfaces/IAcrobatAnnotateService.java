package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

/**
 * Annotation of PDF documents made in an external PDF editor.
 */
public interface IAcrobatAnnotateService extends ID2fsService {

    /**
     * Gets the URL that opens the document for annotation in the PDF editor.
     */
    String getAcrobatAnnotateURL(Context context, String id) throws Exception;

}
