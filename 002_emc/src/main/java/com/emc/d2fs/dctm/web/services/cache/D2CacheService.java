/*
 * Builds a cache-refresh request for either the dictionary or the taxonomy cache and runs it
 * through the D2 service taken from the context. Both public methods follow one path: getProfile
 * fills a D2CacheProfile with the cache type, the name, the refresh-all flag and an object
 * identity made from the name and the session's repository name. The profile is then executed, and
 * a null result is reported through the exception manager under cacheRefreshException.
 */
package com.emc.d2fs.dctm.web.services.cache;

import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.cache.D2CacheProfile;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICacheService;
import com.emc.d2fs.models.context.Context;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;

public class D2CacheService extends D2fsAbstractService implements ICacheService {

	/**
	 * Message key handed to the exception manager when executing a profile returns no result.
	 */
	final static String cacheRefreshException = "cacheResfreshException";
	
	/**
	 * The cache name also serves as the object id value of the identity, so it must be acceptable
	 * to ObjectId; any exception from reading the session or building the identity is wrapped in a
	 * D2fsException.
	 */
	private D2CacheProfile getProfile(D2fsContext context, D2CacheProfile.CacheType cacheType,String cacheName,
			boolean isRefreshAll) throws D2fsException
	{
		D2CacheProfile profile = new D2CacheProfile();
		
		profile.setCacheType(cacheType);
		profile.setCacheName(cacheName);
		profile.setRefreshAll(isRefreshAll);
		
		try
		{
			String docbase = context.getSession().getDocbaseName();
			ObjectIdentity<ObjectId> objectIdentity = new ObjectIdentity<ObjectId>(new ObjectId(cacheName),docbase);
			profile.setObjectIdentity(objectIdentity);
		}
		catch (Exception e)
		{
			throw new D2fsException(e);
		}
				
		return profile;
	}

	@Override
	@InjectSession
	public void refreshDictionaryCache(Context context,String name,boolean refreshAll) throws D2fsException
	{
		D2CacheProfile profile = getProfile((D2fsContext)context,D2CacheProfile.CacheType.DICO, name, refreshAll);
		ID2Service service = getDfsApiService((D2fsContext)context);
		try {
			// A null result counts as a failed refresh; any exception raised while executing
			// leaves this method wrapped in a D2fsException.
			D2ServiceResult result = service.execute(profile);
			if (result == null)
				D2fsExceptionManager.throwD2FailureException((D2fsContext)context, cacheRefreshException, null);
		}
		catch (Exception e)
		{
			throw new D2fsException(e);
		}
	}

	@Override
	@InjectSession
	public void refreshTaxomomyCache(Context context,String name, boolean refreshAll) throws D2fsException
	{
		// Same sequence as refreshDictionaryCache, differing only in the TAXO cache type.
		D2CacheProfile profile = getProfile((D2fsContext)context,D2CacheProfile.CacheType.TAXO, name, refreshAll);
		ID2Service service = getDfsApiService((D2fsContext)context);
		try {
			D2ServiceResult result = service.execute(profile);
			if (result == null)
				D2fsExceptionManager.throwD2FailureException((D2fsContext)context, cacheRefreshException, null);
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}
}
