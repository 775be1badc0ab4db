package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Service contract for converting between simple documents, folders and virtual documents. The
 * document conversions report only a boolean. convertFolderToVD returns the resulting object as a
 * list of attributes.
 */
public interface IVDConvertService extends ID2fsService {
    /**
     * Converts a document to a virtual document.
     *
     * @param ctx          Context from session
     * @param objectId  Object ID.
     * @return
     * @throws Exception
     */
    boolean convertToVD(Context ctx, String objectId) throws Exception;

    /**
     * Converts a Virtual Document to a simple Document.
     *
     * @param ctx          Context from session
     * @param objectId Object ID.
     * @return
     * @throws Exception
     */

    boolean convertToSimpleDoc(Context ctx, String objectId) throws Exception;

    /**
     * Converts a business folder to a virtual document.
     *
     * @param ctx         Context from session.
     * @param objectId   Object ID.
     * @param attributes List of key-value pairs
     * @return corresponding VD object
     * @throws Exception
     */
    List<Attribute> convertFolderToVD(Context ctx, String objectId, List<Attribute> attributes) throws Exception;
}
