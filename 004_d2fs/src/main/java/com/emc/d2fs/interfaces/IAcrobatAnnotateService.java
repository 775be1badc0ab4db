package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

/**
 * Annotation of PDF documents made in an external PDF editor.
 */
public interface IAcrobatAnnotateService extends ID2fsService {

    /**
     * getAcrobatAnnotateURL
     */
    String getAcrobatAnnotateURL(Context context, String id) throws Exception;

}
