package com.emc.d2fs.dctm.web.services.create;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.logs.C6Logger;
import com.emc.common.java.utils.D2CommonBofServicesUtil;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.template.Template;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.slf4j.Logger;

/**
 * Process-wide cache of templates, keyed by docbase name and template name, so each docbase keeps
 * its own entries.
 */
public class D2TemplateCache {

  private static final Logger LOG = C6Logger.getAPILogger(D2TemplateCache.class.getName());

  private static final String TEMPLATE_CACHE = "template-cache";

  /**
   * Filled at class load; if the lookup throws DfException the field can stay null, and later
   * calls retry.
   */
  private static Ehcache s_cache = initCache();

  private static  Ehcache initCache() {

    try {
    	// Only fetches the cache once, so repeated calls from getCachedValues cost just a null
    	// check.
    	if(s_cache == null) {
    		// Initialize the cache
        	s_cache = D2CommonBofServicesUtil.getD2CacheManager().getCache(TEMPLATE_CACHE); 
    		
    	}
          // The result is discarded; the call is kept only so that a DfException from it gets
          // logged here.
          isCacheEnabled();
    } catch (DfException e) {
        // Cache not available. Lets log the reason. 
        LOG.error(e.getMessage());
    }
    return s_cache;
  }

  private static boolean isCacheEnabled() throws DfException {
        return D2CommonBofServicesUtil.isCacheInitialized(s_cache) ;
  }

  private static final char SEPARATOR = '.';

  /**
   * Returns cache key name to be used 
   * @param docbaseName: docbase name
   * @param keyName: input key name
   * @return cache key to be used
   */
  private static String getCacheKeyName(String docbaseName, String keyName) {
    String result = null;
    // A null docbase gives a null key; a null keyName still gives a key of the docbase plus
    // separator, for example "repo.".
    if(docbaseName != null) {
      StringBuffer key =  new StringBuffer(128);
      key.append(docbaseName);
      key.append(SEPARATOR);
      if(keyName != null) {
        key.append(keyName);
      }
      result = key.toString();
    }
    return result;
  }
  
  
  /**
   * Clears the template entries for every docbase, not only the docbase of the given session,
   * which is unused here.
   */
  public static void refreshCache(IDfSession session) {
	    // If the internal cache is not null then remove all the keys
    if(s_cache != null) {
		LOG.debug("Refresh Template cache + size before " + s_cache.getSize());
    	s_cache.removeAll();
		LOG.debug("Refresh Template cache + size after " + s_cache.getSize());
     
    } 
    else {
		LOG.debug("Refresh Template cache but cache is not present");
      
    }

  }
  
  
  /**
	 * Gets the template for the passed in name, from the cache when present.
	 * 
	 * @param  d2fsContext
	 * @param  tplName
	 * @return Template
	 * @throws Exception
	 */
	public static Template getCachedValues(D2fsContext d2fsContext, String tplName) throws Exception {
		
		// Retries initialisation on each call, in case the cache was unavailable when the class
		// was loaded.
		initCache();
		
		Template template = new Template();
		
		IDfSession session = d2fsContext.getSession() ;
		
		String docbaseName = session.getDocbaseName() ;
		// Get the cache key
		String keyCache = getCacheKeyName(docbaseName, tplName);

		// Check to see if cache is enabled and the requested template is present
		if (isCacheEnabled() && s_cache.isKeyInCache(keyCache)) {
			final Element elem = s_cache.get(keyCache);
			if (elem == null) {
				// Rebuilds the template from the server and stores it again after it was lost from
				// the cache.
				template = D2CreationService.createTemplateFromServer(d2fsContext, tplName) ;
				s_cache.put(new Element(keyCache, template));
			} else {
				template = (Template) elem.getObjectValue();
			}
		} else {

			template = D2CreationService.createTemplateFromServer(d2fsContext, tplName) ;

			// Without an enabled cache the template is built on every call; a DfException thrown
			// here propagates to the caller.
			if (isCacheEnabled()) {
				s_cache.put(new Element(keyCache, template));
			}
		} 
		
		return template ;

	}


}
