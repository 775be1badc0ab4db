package com.emc.d2fs.dctm.api.services.validation;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.modules.uniqueness.D2UniquenessConfig;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;

/**
 * Uniqueness check of the object of the profile: it fails, naming the uniqueness configuration,
 * when another document already has the values that a configuration that applies to it makes
 * unique. The checks of the property constraints run in {@link D2PropertyValidationService}.
 */
public class D2ValidationService extends D2AbstractService implements ID2ServiceMethod<D2ValidationProfile> {

	@Override
	public D2ServiceResult execute(D2ValidationProfile serviceProfile) throws Exception {
		// The profile's object must be a sysobject. Any other persistent object fails here with a
		// ClassCastException.
		IDfSysObject sysObject = (IDfSysObject) serviceProfile.getPersistentObject();
		D2UniquenessConfig.apply(sysObject);
		// Reaching this line means apply returned. The result carries no constraint results.
		return new D2ValidationResult();
	}
}
