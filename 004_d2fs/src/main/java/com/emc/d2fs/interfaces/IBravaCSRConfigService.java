package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

/**
 * Both lookups are keyed by familyId rather than by object id.
 */
public interface IBravaCSRConfigService extends ID2fsService {


    /**
     * @param context session context
     * @param familyId unique id associated to on wfl annotation
     * @return total page count of pdf
     */
    int getTotalPageCount(Context context, String familyId) throws Exception;

    /**
     * @param context session context
     * @param familyId unique id associated to on wfl annotation
     * @return search info uri
     */
    String getSearchInfoUrl(Context context, String familyId) throws Exception;


}
