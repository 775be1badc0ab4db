package com.emc.common.java.utils;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlUtil;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Status;

/**
 * The shared services of the application: its caches (one ehcache manager for the process).
 */
public final class D2CommonBofServicesUtil {

	/**
	 * There is one instance for the whole process.
	 */
	private static final D2CacheManager CACHE_MANAGER = new D2CacheManager();

	private D2CommonBofServicesUtil() {
	}

	/** @return the cache manager of the application. */
	public static D2CacheManager getD2CacheManager() {
		return CACHE_MANAGER;
	}

	/** @return true when the cache exists and is alive. */
	public static boolean isCacheInitialized(Ehcache cache) throws DfException {
		// A null cache, or one not alive, gives false.
		return cache != null && cache.getStatus() == Status.STATUS_ALIVE;
	}

	/**
	 * The caches of the application, made on first use with the default settings of the ehcache
	 * configuration ("ehcache.xml" on the class path when there is one).
	 */
	public static final class D2CacheManager {

		private final XmlCache xmlCache = new XmlCache();

		private D2CacheManager() {
		}

		private static CacheManager getManager() {
			// create() returns the ehcache singleton manager and builds it on the first call.
			return CacheManager.create();
		}

		/** @return the cache of that name, made when missing. */
		public Ehcache getCache(String name) {
			CacheManager manager = getManager();
			// A missing cache is made from the default cache settings.
			manager.addCacheIfAbsent(name);
			return manager.getEhcache(name);
		}

		/** @return the cache of files of that name, made when missing. */
		public Ehcache getFileCache(String name) {
			return getCache(name);
		}

		/** @return the cache of the XML contents of the configuration objects. */
		public XmlCache getXmlCache() {
			return xmlCache;
		}
	}

	/**
	 * The XML contents of repository objects, read once for each version of the object (its id
	 * and its modification stamp).
	 */
	public static final class XmlCache {

		private final ConcurrentHashMap<String, XmlDocument> documents = new ConcurrentHashMap<String, XmlDocument>();

		private XmlCache() {
		}

		/** @return the XML document of the content of an object (read and kept when not yet). */
		public XmlDocument getXmlDocument(IDfSysObject sysObject) throws DfException {
			// A new version stamp gives a new key, so changed content is read again.
			String key = sysObject.getObjectId().getId() + '.' + sysObject.getVStamp();
			XmlDocument result = documents.get(key);
			// Two threads missing at once both read the content, and the later put replaces the
			// earlier.
			if (result == null) {
				try {
					result = XmlUtil.loadFromInputStream(sysObject.getContent());
				} catch (IOException e) {
					throw new DfException(e);
				}
				documents.put(key, result);
			}
			// The cached instance stays in the map; callers only get getClone() of it.
			return result.getClone();
		}
	}
}
