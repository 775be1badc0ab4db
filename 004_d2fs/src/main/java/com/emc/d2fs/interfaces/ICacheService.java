package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;

/**
 * Clears the server-side caches.
 */
public interface ICacheService extends ID2fsService {

    /**
     * Refreshes the cache of a dictionary, or of all dictionaries.
     */
    void refreshDictionaryCache(Context context,String name,boolean refreshAll) throws D2fsException;

    /**
     * Refreshes the cache of a taxonomy, or of all taxonomies.
     */
    void refreshTaxomomyCache(Context context,String name, boolean refreshAll) throws D2fsException;

}
