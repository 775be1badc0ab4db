package com.emc.d2.api.config.modules.extendedcreate;

import java.util.ArrayList;
import java.util.List;

import com.emc.d2.api.config.D2ConfigUtil;
import com.emc.d2.api.config.create.D2CreateConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Extended creation profile (d2_extended_create_config): a creation profile that also depends on the
 * type of the object that the creation starts from (object_types, empty: all).
 */
public class D2ExtendedCreateConfig extends D2CreateConfig implements ID2ExtendedCreateConfig
{
	public static final String TYPE_NAME = "d2_extended_create_config";

	/** The configuration of the name. */
	public static ID2ExtendedCreateConfig getInstanceByName(IDfSession session, String configName) throws DfException
	{
		IDfPersistentObject object = D2ConfigUtil.getConfig(session, TYPE_NAME, configName);
		return asConfig(ID2ExtendedCreateConfig.class, D2ExtendedCreateConfig.class, object);
	}

	/** The profiles that serve the session's user in the mode, for the object (a null id for none) and the folders given. */
	public static List<ID2ExtendedCreateConfig> findValidConfigs(IDfSession session, String mode, IDfId objectId, List<?> locationIds) throws DfException
	{
		// A null or null-valued id gives no type, so the type filter lets every profile pass.
		String objectType = objectId == null || objectId.isNull() ? null : session.getObject(objectId).getString("r_object_type");
		List<ID2ExtendedCreateConfig> result = new ArrayList<ID2ExtendedCreateConfig>();
		// Every profile of the repository is loaded and tested, and the result keeps the order of
		// the names.
		for (String name : D2ConfigUtil.getConfigNames(session, TYPE_NAME))
		{
			ID2ExtendedCreateConfig config = getInstanceByName(session, name);
			List<String> objectTypes = D2ConfigUtil.getValues(config, "object_types");
			// The type test runs first and isValidFor only when it passes; an empty object_types
			// matches any type.
			if ((objectType == null || objectTypes.isEmpty() || objectTypes.contains(objectType)) && D2CreateConfig.isValidFor(session, config, mode, locationIds))
				result.add(config);
		}
		return result;
	}
}
