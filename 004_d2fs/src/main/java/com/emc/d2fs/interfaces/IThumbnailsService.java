package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service contract for thumbnail URLs. getThumbnailsUrls takes its object ids in a single string,
 * not a list. getThumbnailsUrlList returns a map, keyed by requested key, and accepts optional
 * varargs option maps, so it can be called with none.
 */
public interface IThumbnailsService extends ID2fsService {
    /**
     * Get the thumbnail (jpeg) URL for a single object
     *
     * @param context Context from session manager
     * @param obj     Object ID.
     * @return The URL of the thumbnail.
     * @throws Exception
     */

    String getThumbnailUrl(Context context, String obj) throws Exception;

    /**
     * Get the thumbnail (jpeg) URLs for a list of objects
     *
     * @param context Context from session manager
     * @param obj     Object IDs.
     * @return The URLs of the thumbnails.
     * @throws Exception
     */

    List<String> getThumbnailsUrls(Context context, String obj) throws Exception;

    /**
     * Check if object is protected for preview in control view.
     *
     * @param context    Context from session manager
     * @param objectId   D2fs object ID
     * @param bindingKey D2fs Binding Key.
     * @return True or false.
     * @throws Exception
     */

    boolean isProtectedInControlledView(Context context, String objectId, List<Attribute> bindingKey) throws Exception;
    
        /**
         * This routine returns the thumbnail urls for the requested objects.
         *
         * @param sessionKey Session key
         * @param key        Thumbnail key attributes
         * @param options    Has map with key value
         * @return returns map of thumbnail url
         * @throws Exception
         */
        public Map<String, String> getThumbnailsUrlList(Context sessionKey, Set<String> key, Map<String, Object>... options) throws Exception ;
    
}
