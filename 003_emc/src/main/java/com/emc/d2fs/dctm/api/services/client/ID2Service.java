package com.emc.d2fs.dctm.api.services.client;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;

/**
 * The service client: runs the service method of a profile.
 */
public interface ID2Service {

	/** @return the result of the service (of the class that the service gives). */
	<R extends D2ServiceResult> R execute(D2ServiceProfile serviceProfile) throws Exception;
}
