package com.emc.d2fs.dctm.api.services.cache;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a cache refresh: the kind of cache, the name of the cached configuration, and
 * whether every entry of that kind is refreshed.
 */
@XmlType(name = "D2CacheProfile", namespace = "http://cache.services.api.dctm.d2fs.emc.com/")
public class D2CacheProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 1L;

	/**
	 * DICO is the dictionary cache, TAXO the taxonomy cache.
	 */
	public enum CacheType {
		DICO, TAXO;
	}

	public void setCacheType(CacheType cacheType) {
		setBean(cacheType);
	}

	/**
	 * Null when unset; the service needs a type.
	 */
	public CacheType getCacheType() {
		return (CacheType) getBean(null);
	}

	/**
	 * The service ignores the name when refreshAll is true.
	 */
	public void setCacheName(String cacheName) {
		setBean(cacheName);
	}

	public String getCacheName() {
		return (String) getBean(null);
	}

	/**
	 * Stored boxed; isRefreshAll unboxes it.
	 */
	public void setRefreshAll(boolean refreshAll) {
		setBean(refreshAll);
	}

	/**
	 * Returns false when nothing has been set.
	 */
	public boolean isRefreshAll() {
		return ((Boolean) getBean(Boolean.FALSE)).booleanValue();
	}
}
