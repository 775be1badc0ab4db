/*
 * Caches, per login user, folder and child type, only the finding that a folder has no children; a
 * missing entry reads as "has children". setChildren stores false or drops the key, and
 * hasChildren reads the entry and falls back to true. Both public methods check that the shared
 * cache, fetched once from the D2 cache manager when the class loads, is initialized before
 * touching it.
 */
package com.emc.d2fs.dctm.doclist;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.utils.D2CommonBofServicesUtil;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FolderCache {
   
    private final static Logger LOG = LoggerFactory.getLogger(FolderCache.class.getName());

    private static final String FOLDER_CACHE = "folder-cache";

    private static Ehcache s_cache = null;

    static {
        s_cache = initCache();
    }      
    
    /**
     * Init Connection to cache
     *
     * @return
     */
    private static Ehcache initCache() {
        try {
            if (s_cache == null) {
                s_cache = D2CommonBofServicesUtil.getD2CacheManager().getCache(FOLDER_CACHE);
            }
            isCacheEnabled();
        } catch (DfException e) {
            LOG.error(e.getMessage());
        }
        return s_cache;
    }      

    
    private static boolean isCacheEnabled() throws DfException {
        return D2CommonBofServicesUtil.isCacheInitialized(s_cache);
    }    
    
    private static String getKey(IDfSession s, IDfId folderId, String checkChildrenType) throws DfException{
        //prefix key to support multi user at same time
        StringBuilder sb = new StringBuilder();
        // The user name in front keeps results apart between users, e.g. user "u1", a folder id
        // and type "dm_document" give "u1_<id>_dm_document".
        sb.append(s.getLoginUserName()).append('_').append(folderId).append('_').append(checkChildrenType);
        return sb.toString();
    }
    
    public static boolean hasChildren(IDfSession s, IDfId folderId, String checkChildrenType) throws DfException {
        boolean ret = true;
        if (isCacheEnabled()) {
            String key = getKey(s, folderId, checkChildrenType);
            LOG.debug("hasChildren:key:" + key);
            // An entry can still be reported present while get returns null; the stale key is then
            // removed and the default true is kept.
            if (s_cache.isKeyInCache(key)) {
                Element element = s_cache.get(key);
                if (element != null) {
                    // Only setChildren writes here, and it only stores Boolean.FALSE, so a hit
                    // yields false.
                    ret = (Boolean)element.getValue();
                } else {
                    s_cache.remove(key);
                }
            }
        }
        LOG.debug("folderId:" + folderId + "  result:" + ret);
        return ret;
    }    

    public static void setChildren(IDfSession s, IDfId folderId, String checkChildrenType, boolean hasChildren) throws DfException {
        LOG.debug("setChildren ==folderId:" + folderId + "  hasChildren:" + hasChildren + "  checkChildrenType:" + checkChildrenType);
        if (isCacheEnabled()) {
            String key = getKey(s, folderId, checkChildrenType);
            // Having children is not stored; removing the key is enough because absence already
            // reads as true.
            if (hasChildren) {
                if (s_cache.isKeyInCache(key)) {
                    s_cache.remove(key);
                }
            } else {
                s_cache.put(new Element(key, Boolean.FALSE));
            }
        }
    }
}
