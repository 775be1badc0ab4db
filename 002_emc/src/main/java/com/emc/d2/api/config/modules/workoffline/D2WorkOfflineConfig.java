package com.emc.d2.api.config.modules.workoffline;

import com.emc.d2.api.config.D2ConfigUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;

/**
 * Work offline configuration (d2_workoffline_config): documents that a configuration applies to
 * can be checked out to work offline when its "offline" attribute is set.
 */
public class D2WorkOfflineConfig
{
	public static final String TYPE_NAME = "d2_workoffline_config";

	private D2WorkOfflineConfig()
	{
	}

	/** True when the configuration that applies to the object allows offline work. */
	public static boolean isOffline(IDfPersistentObject object) throws DfException
	{
		// With no configuration that applies, offline work is refused without reading any
		// configuration.
		String configName = D2ModuleConfig.findValidConfigName(object, TYPE_NAME);
		// The null check comes first, so getConfig is never called with a null name.
		return configName != null && D2ConfigUtil.getConfig(object.getSession(), TYPE_NAME, configName).getBoolean("offline");
	}
}
