package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;

/**
 * Clears the server-side caches.
 */
public interface ICacheService extends ID2fsService {

    void refreshDictionaryCache(Context context,String name,boolean refreshAll) throws D2fsException;

    void refreshTaxomomyCache(Context context,String name, boolean refreshAll) throws D2fsException;

}
