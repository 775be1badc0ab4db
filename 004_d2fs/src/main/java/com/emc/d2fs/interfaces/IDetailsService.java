package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.item.DocItems;

import java.util.List;

/**
 * Details content service for Protocol API.
 */
public interface IDetailsService extends ID2fsService {

    /**
     * Get associated details content for a selection.
     *
     * @param context contains user session and current objectId
     * @param objectId id of the selected object
     * @param repository name of the repository
     * @param args arguments
     * @return  DocItems using XSLT
     * @throws Exception application exceptions
     */
    DocItems getDetailContent(Context context, String objectId, String repository, List<Attribute> args) throws Exception;


    /**
     * Default returns null, so callers must handle null unless an implementation overrides it.
     */
    default DocItems getDetailContent(Context context, String workflowId, String detailName) throws Exception {
        return null;
    };

}
