package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.link_info.LinkInfo;

import java.util.List;
import java.util.Map;

public interface ILinkedDocumentService extends ID2fsService {

    /**
     * get Links count.
     *
     * @param context
     * @param objectId
     * @return
     * @throws Exception
     */
    Integer getLinksCount(Context context, String objectId) throws Exception;

    /**
     * get Link info.
     *
     * @param context
     * @param objectId
     * @return
     * @throws Exception
     */
    List<LinkInfo> getLinkInfo(Context context, String objectId) throws Exception;

    /**
     * Default returns null, not an empty map, so callers must check for null.
     */
    default Map<String, List<LinkInfo>> getAllLinks(Context context) throws Exception {
        return null;
    };
}
