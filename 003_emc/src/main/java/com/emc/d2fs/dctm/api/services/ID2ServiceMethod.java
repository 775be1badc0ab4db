package com.emc.d2fs.dctm.api.services;

/**
 * A service method that runs with the parameters of its profile.
 */
public interface ID2ServiceMethod<P extends D2ServiceProfile> {

	/**
	 * Declared to throw any exception, so callers handle Exception, not only D2ServiceException.
	 */
	D2ServiceResult execute(P serviceProfile) throws Exception;
}
