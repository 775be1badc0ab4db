package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Annotations (markups) of a document's renditions.
 */
public interface IAnnotationService extends ID2fsService {

    /**
     * Gets the native annotation of the document.
     */
    String getNativeAnnotation(Context context, String id) throws Exception;

    /**
     * Tells whether the comparison goes from the first document to the second.
     */
    boolean testComparisonDirection(Context context, String fromId, String toId) throws Exception;

    /**
     * Gets the ids of the native annotations of the document that the user has checked out.
     */
    List<String> getUserNativeAnnotationCheckoutIds(Context context, String id) throws Exception;

    /**
     * Gets the id of the annotated document followed by the ids of its notes.
     */
    List<String> getContentIdAndNativeAnnotationIds(Context context, String id) throws Exception;

}
