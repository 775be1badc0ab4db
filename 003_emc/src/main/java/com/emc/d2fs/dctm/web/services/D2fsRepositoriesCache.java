/*
 * Caches the repository list in an Ehcache region under one fixed key so that repeated lookups
 * skip the docbroker. getRepositories returns the cached list when the cache is initialized, the
 * key is present and the cache-repository-list option is on. Otherwise it loads the list through
 * D2fsRepositories.getRepositoriesFromDB and stores it when caching is allowed. refreshCache
 * empties the region, so the next lookup goes back to the docbroker.
 */
package com.emc.d2fs.dctm.web.services;

import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.logs.C6Logger;
import com.emc.common.java.utils.D2CommonBofServicesUtil;
import com.emc.d2fs.models.repository.Repository;

import java.util.List;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.slf4j.Logger;

public class D2fsRepositoriesCache {

    private static final Logger LOG = C6Logger.getAPILogger(D2fsRepositoriesCache.class.getName());
    private static final String D2_REPOSITORIES_CACHE = "d2_repositories-cache";
    private static final String D2_REPOSITORIES_KEY = "d2_repositories";
    private static Ehcache s_cache = initCache();    
    private static final char SEPARATOR = '.';
    
    /**
     * The region is looked up only while s_cache is still null, so later calls from
     * getRepositories reuse the first handle.
     */
    private static Ehcache initCache() {
        if (s_cache == null) {
            s_cache = D2CommonBofServicesUtil.getD2CacheManager().getCache(D2_REPOSITORIES_CACHE);
        }
        isCacheEnabled();
        return s_cache;
    }
    
    private static boolean isCacheEnabled() {
        boolean result;
        try {
            result = D2CommonBofServicesUtil.isCacheInitialized(s_cache);
        } catch (DfException e) {
            e.printStackTrace();
            return false;
        } 
        return result;
    }
    
    public static List<Repository> getRepositories() {
        List<Repository> repositories = null;
        initCache();
        
        String keyCache = getCacheKeyName();
        // With the option off, every call reaches the docbroker even when an entry exists, and
        // nothing is stored.
        boolean useCache = isCacheEnabled() && s_cache.isKeyInCache(keyCache) && D2fsOptions.getInstance().getCacheRepositoryList();
        Element cached = useCache ? s_cache.get(keyCache) : null;
        if (cached != null) {
            repositories = (List<Repository>)cached.getObjectValue();
        } else {
            // getRepositoriesFromDB also reloads the static list in D2fsRepositories when the
            // fetched names differ from the ones it holds.
            repositories = D2fsRepositories.getRepositoriesFromDB();
            
            if (isCacheEnabled() && D2fsOptions.getInstance().getCacheRepositoryList()) {                 
                s_cache.put(new Element(keyCache, repositories));                
            }
        }
        return repositories;
    }
    
    private static String getCacheKeyName() {
        return D2_REPOSITORIES_KEY;
    }
    
    public static void refreshCache() {
        if (s_cache != null) {
            LOG.debug("Refresh D2fsRepositoriesCache cache + size before " + s_cache.getSize());
            // Every entry in the region is cleared, not just the repositories key.
            s_cache.removeAll();
            LOG.debug("Refresh D2fsRepositoriesCache cache + size after " + s_cache.getSize());
        } else {
            LOG.debug("Refresh D2fsRepositoriesCache cache but cache is not present");
        }
    }
}
