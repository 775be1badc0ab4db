package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.rendition_result.RemoveRenditionResult;

import java.util.List;

/**
 * Service contract for deleting renditions of an object. Success or failure is reported through
 * the returned RemoveRenditionResult, in addition to any thrown exception.
 */
public interface IRenditionService extends ID2fsService {
    /**
     * Removes the given rendition for the given object.
     *
     * @param ctx          Context from server provider.
     * @param objectId     ID or path of the object.
     * @param renditionId  Id of the rendition to delete.
     * @param attributes   List of attributes.
     * @return Information on the success or failure of the rendition removal.
     * @throws Exception
     */
    RemoveRenditionResult removeRendition(Context ctx, String objectId, String renditionId,
                                          List<Attribute> attributes) throws Exception;
}
