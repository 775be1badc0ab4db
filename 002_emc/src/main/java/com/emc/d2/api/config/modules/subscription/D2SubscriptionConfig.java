/*
 * Loads subscription configurations by name and lists the names a user may subscribe to. With an
 * object, only the configurations valid for that object are listed; without one, all of them.
 */
package com.emc.d2.api.config.modules.subscription;

import java.util.List;
import java.util.Locale;

import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.D2ConfigUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Subscription configuration (d2_subscription_config).
 */
public class D2SubscriptionConfig extends D2Config implements ID2SubscriptionConfig
{
	/**
	 * Type name used both to fetch a configuration by name and to filter valid configuration
	 * names.
	 */
	public static final String TYPE_NAME = "d2_subscription_config";

	/** The configuration of the name. */
	public static ID2SubscriptionConfig getInstanceByName(IDfSession session, String configName) throws DfException
	{
		// The found object is turned into the interface type by asConfig.
		IDfPersistentObject object = D2ConfigUtil.getConfig(session, TYPE_NAME, configName);
		return asConfig(ID2SubscriptionConfig.class, D2SubscriptionConfig.class, object);
	}

	public String getLabel(Locale locale) throws DfException
	{
		// The label for the locale is resolved by D2ConfigUtil.
		return D2ConfigUtil.getLabel(this, locale);
	}

	/** Names of the subscription configurations that apply to the object (all of them without an object). */
	public static List<String> getList(IDfSession session, String applicationName, IDfPersistentObject object) throws DfException
	{
		// A null object yields every configuration name of the type. Otherwise D2ModuleConfig
		// keeps only the names that apply to that object.
		return object == null ? D2ConfigUtil.getConfigNames(session, TYPE_NAME) : D2ModuleConfig.findValidConfigNames(object, TYPE_NAME);
	}
}
