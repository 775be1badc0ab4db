package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Annotations (markups) of a document's renditions.
 */
public interface IAnnotationService extends ID2fsService {

    String getNativeAnnotation(Context context, String id) throws Exception;

    boolean testComparisonDirection(Context context, String fromId, String toId) throws Exception;

    List<String> getUserNativeAnnotationCheckoutIds(Context context, String id) throws Exception;

    /**
     * Get the id of the annotated document followed by the ids of its notes
     */
    List<String> getContentIdAndNativeAnnotationIds(Context context, String id) throws Exception;

}
