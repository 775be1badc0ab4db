/*
 * Caches per-user style maps and the image files those styles reference, in two static Ehcache
 * caches shared by every caller. getValues builds a key "docbase|user" from the context's
 * session-manager identity and returns the cached map on a hit. On a miss it calls the
 * synchronized fillValues, which loads all styles through the context session and stores them. It
 * then downloads each image named under keys ending in "_image" into a temp file, cached under
 * "docbase|imageName". getImageInputStream opens that cached file, and for an HTTP context it
 * downloads the file again if it has gone.
 */
package com.emc.d2fs.dctm.servlets.caches;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.D2CommonBofServicesUtil;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsSessionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;
import com.emc.x3.api.config.modules.graphic.X3GraphicConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class D2X3ImageCache {

	private static final Logger LOG = LoggerFactory.getLogger(D2X3ImageCache.class.getName());

	/**
	 * Names under which the cache manager looks up the style-map cache and the file cache of
	 * downloaded images.
	 */
	private static final String SKIN_CACHE = "skin-cache";

	private static final String SKIN_FILE_CACHE = "skin-file-cache";

	/**
	 * Initialized in declaration order when the class loads; every later read or write of either
	 * cache is guarded by the matching is...Enabled check.
	 */
	private static Ehcache s_cache = initCache();

	private static Ehcache s_imageCache = initImageCache();
	
	/**
	 * During static initialization s_cache is still null here, so the lookup always runs; a
	 * DfException is only logged and the field stays null.
	 */
	private static Ehcache initCache() 
	{
		try
		{
			if (s_cache == null)
				s_cache = D2CommonBofServicesUtil.getD2CacheManager().getCache(SKIN_CACHE);
			isSkinCacheEnabled();
		}
		catch(DfException dfe)
		{
			LOG.error(dfe.getMessage());
		}
		return s_cache;
	}
	
	/**
	 * Calls flush on whichever of the two caches reports itself initialized.
	 */
	private static void clearCache() throws IllegalStateException, CacheException, DfException {
		if (isSkinCacheEnabled())
			s_cache.flush();
		if (isImageCacheEnabled())
			s_imageCache.flush();
	}
	
	private static Ehcache initImageCache() 
	{
		try
		{
			if (s_imageCache == null)
				s_imageCache = D2CommonBofServicesUtil.getD2CacheManager().getFileCache(SKIN_FILE_CACHE);
			isImageCacheEnabled();
		}
		catch(DfException dfe)
		{
			LOG.error(dfe.getMessage());
		}
		return s_imageCache;
	}
	
	/**
	 * The result decides whether s_cache may be read or written; the utility receives the field
	 * even when it is null.
	 */
	private static boolean isSkinCacheEnabled() throws DfException 
	{
		return D2CommonBofServicesUtil.isCacheInitialized(s_cache);		
	}
	
	private static boolean isImageCacheEnabled() throws DfException 
	{
		return D2CommonBofServicesUtil.isCacheInitialized(s_imageCache);		
	}

	/**
	 * Returns null when no key can be built. For docbase "repo1" and user "alice" the key is
	 * "repo1|alice". The first lookup is unsynchronized, so cache hits never wait on the class
	 * lock taken by fillValues.
	 */
	public static Map<String, Serializable> getValues(Context context) throws DfException, D2fsException {
		Map<String, Serializable> result = null;
		String key = getKey(context);
		if (key != null) {
			Element element = isSkinCacheEnabled() ? s_cache.get(key) : null;
			if (element != null)
				result = (Map<String, Serializable>) element.getValue();
			else
				result = fillValues(context, result, key);
		}
		return result;
	}

	/**
	 * Static synchronized, so only one fill runs at a time across all users. It checks the cache
	 * again because another thread may have filled this key while this one waited. The incoming
	 * result argument is always overwritten.
	 */
	synchronized private static Map<String, Serializable> fillValues(Context context, Map<String, Serializable> result, String key) throws DfException, D2fsException {
		Element element = isSkinCacheEnabled() ? s_cache.get(key) : null;
		if (element != null)
			result = (Map<String, Serializable>) element.getValue();
		else {
			IDfSession session = null;
			try {
				session = getSession(context);
				result = X3GraphicConfig.getAllStyles(session);
				// A null or empty style map is returned uncached; the finally block still releases
				// the context.
				if (result == null || result.isEmpty())
					return result;
				LOG.debug("Graphics found for {}", session.getLoginUserName());
				// The map is cached before the image loop, so an exception while downloading
				// images is logged and the map already cached is still returned.
				if (isSkinCacheEnabled())
					s_cache.put(new Element(key, result));
			
				Iterator<Map.Entry<String, Serializable>> iterator = result.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Serializable> e = iterator.next();
					String keyName = e.getKey();
					if (keyName.endsWith("_image")) {
						Serializable value = e.getValue();
						// Each image entry is a list of String arrays whose index 1 holds the
						// object name; for {"logo", "corp_logo"} in docbase "repo1" the image key
						// becomes "repo1|corp_logo".
						if (value != null && value instanceof List<?>) {
							List<String[]> imageReferences = (List<String[]>) e.getValue();
							for ( String[] keyValues : imageReferences )
							{
								if ( keyValues.length < 2 )
									continue;
								LOG.warn("Graphics imageName for config with key {}", keyName);
								String imageName = keyValues[1];
								if (imageName == null || "".equals(imageName)) {
									LOG.warn("Graphics imageName is null for config with key {}", keyName);
									continue;
								}
								String imageKey = new StringBuilder().append(session.getDocbaseName()).append("|").append(imageName).toString();
								// An image is downloaded only while its key is absent, so repeated
								// fills for other users reuse the same temp file.
								if (isImageCacheEnabled() && !s_imageCache.isKeyInCache(imageKey)) {
									IDfSysObject x3Image = (IDfSysObject) DfSessionUtil.getObjectByName(session, "x3_image", imageName);
									if (x3Image == null) {
										LOG.warn("Graphics image {} not found for config with key {}", imageName, keyName);
										continue;
									}
									// The temp file suffix comes from the object's format DOS
									// extension, for example ".png" for a format whose extension
									// is png.
									File tmpFile = File.createTempFile("X3Image", new StringBuilder().append(".").append(x3Image.getFormat().getDOSExtension()).toString());
									x3Image.getFile(tmpFile.toString());
									s_imageCache.put(new Element(imageKey, tmpFile));
								}
							}
						}
					}
				}
			}
			catch (Exception e) {
				LOG.error("{}", e);
			}
			finally{
				// Releases the session only for an HTTP context; other context types are left
				// untouched.
				release(context, false);
			}
		}
		return result;
	}

	/**
	 * Drops only the current user's style map; cached image files stay in the file cache.
	 */
	public static void remove(Context context) throws DfException
	{
		String key = getKey(context);
		if (key != null && isSkinCacheEnabled() && s_cache.isKeyInCache(key))
		{
			LOG.debug("Remove cache for {}", key);
			s_cache.remove(key);
		}
	}
	
	/**
	 * Returns null unless the docbase, the session manager and its identity for that docbase are
	 * all present.
	 */
	private static String getKey(Context context) throws DfException
	{
		String result = null;
		String docbase = getDocbaseName(context);
		if (docbase != null)
		{
			IDfSessionManager sessionManager = getSessionManager(context);
			if (sessionManager!= null)
			{
				IDfLoginInfo loginInfo = sessionManager.getIdentity(docbase);
				if (loginInfo != null)
				{
					StringBuffer buffer = new StringBuffer();
					buffer.append(docbase);
					buffer.append("|");
					buffer.append(loginInfo.getUser());
					result = buffer.toString();
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns null when the docbase is null, the file cache is disabled or the image key is not
	 * cached. A returned stream is open on the temp file and the caller must close it.
	 */
	public static InputStream getImageInputStream(Context context, String imageName) throws DfException
	{
		InputStream result = null;
		String docbase = getDocbaseName(context);
		if (docbase != null) {
			String key = new StringBuilder().append(docbase).append("|").append(imageName).toString();
			Element element = isImageCacheEnabled() ? s_imageCache.get(key) : null;
			if (element != null) {
				File tmpFile = (File) element.getValue();
				try{
				result = new FileInputStream(tmpFile);
				}
				catch(FileNotFoundException e){
					LOG.info("=====File was deleted from temp folder======");
					IDfSession session = null;
					IDfSessionManager sessionManager = null;
					String uid= null;
					try {
						// Fetch the image again from the repository and put it back in the cache
						if (context instanceof D2HttpContext){
							// The session manager is found from the request's "uid" parameter
							// rather than from the context, so the session obtained here is
							// released in the finally block below.
							uid = ((D2HttpContext)context).getParameterParser().getStringParameter("uid",null);
							LOG.info("uid====>" + uid);
							sessionManager = D2fsSessionManager.getSessionManager(uid);
						    session = sessionManager.getSession(docbase);
						    LOG.info("Got session object");
						    IDfSysObject x3Image = (IDfSysObject) DfSessionUtil.getObjectByName(session, "x3_image", imageName);
							LOG.info("Fetched x3_image instance");
							tmpFile = File.createTempFile("X3Image", new StringBuilder().append(".").append(x3Image.getFormat().getDOSExtension()).toString());
							x3Image.getFile(tmpFile.toString());
							s_imageCache.put(new Element(key, tmpFile));
							LOG.info("Created temp file and added back to cache");
							result = new FileInputStream(tmpFile);
						}
					}
					catch (FileNotFoundException fileException) {
						LOG.error("{}", fileException);
					}
					catch (IOException ioException) {
						LOG.error("{}", ioException);
					}
					finally{
						if(sessionManager != null && session != null)
						{
							sessionManager.release(session);
							LOG.info("Session Released !!");
						}
					}
				}
				catch (Exception e) {
					LOG.error("{}", e);
				}
			} 
		}
		return result;
	}

	/**
	 * Delegates to clearCache; the session argument is not passed on.
	 */
	public static void refreshCache(IDfSession session) throws IOException, DfException {
		clearCache();
	}

	private static void release(Context context, boolean exception) throws DfException, D2fsException {
		if (context instanceof D2HttpContext)
			((D2HttpContext) context).release(exception);
	}

	/**
	 * Returns null for any context that is neither an HTTP context nor a D2fsContext.
	 */
	private static IDfSession getSession(Context context) throws DfException, D2fsException {
		return context instanceof D2HttpContext ? ((D2HttpContext) context).getSession()
				: context instanceof D2fsContext ? ((D2fsContext) context).getSession() : null;
	}

	private static IDfSessionManager getSessionManager(Context context) throws DfException {
		return context instanceof D2HttpContext ? ((D2HttpContext) context).getSessionManager()
				: context instanceof D2fsContext ? ((D2fsContext) context).getSessionManager() : null;
	}

	/**
	 * Falls back to the generic context's repository name when it is neither specialised context
	 * type.
	 */
	private static String getDocbaseName(Context context) {
		return context instanceof D2HttpContext ? ((D2HttpContext) context).getCurrentDocbase()
				: context instanceof D2fsContext ? ((D2fsContext) context).getCurrentDocbase()
						: context.getRepository().getRepositoryName();
	}
}
