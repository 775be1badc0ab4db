package com.emc.d2fs.dctm.api.services.cache;

import com.seldevia.fc.client.IDfSession;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.taxonomy.D2TaxonomyCache;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;

/**
 * Cache service: reloads the dictionary or taxonomy cache of the repository, for the named
 * dictionary or taxonomy, or for all of them when the profile asks to refresh all.
 */
public class D2CacheService extends D2AbstractService implements ID2ServiceMethod<D2CacheProfile> {

	@Override
	public D2ServiceResult execute(D2CacheProfile serviceProfile) throws Exception {
		IDfSession session = serviceProfile.getSession();
		// A null name stands for every dictionary or taxonomy, as the log line shows.
		String name = serviceProfile.isRefreshAll() ? null : serviceProfile.getCacheName();

		// A cache type must be set, since a switch on a null enum throws NullPointerException.
		switch (serviceProfile.getCacheType()) {
			case DICO:
				D2DictionaryCache.refreshCache(session, name);
				break;
			case TAXO:
				D2TaxonomyCache.refreshCache(session, name);
				break;
			// Not reached with the two current types.
			default:
				break;
		}
		LOG.debug("Cache {} refreshed for {}", serviceProfile.getCacheType(), name == null ? "all" : name);
		return new D2ServiceResult();
	}
}
