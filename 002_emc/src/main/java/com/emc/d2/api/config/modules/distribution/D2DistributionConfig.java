/*
 * Reads a d2_distribution_config object: its label in a locale, the property page, the attribute
 * named by target_attribute, and the sign-off rules for accepting, rejecting and the intention
 * with its dictionary. Configurations are found by name or through D2ModuleConfig for an object.
 * findValidConfig loads only a single name, while findValidConfigNames returns every applicable
 * name without loading any of them.
 */
package com.emc.d2.api.config.modules.distribution;

import java.util.List;
import java.util.Locale;

import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.D2ConfigUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Distribution configuration (d2_distribution_config).
 */
public class D2DistributionConfig extends D2Config implements ID2DistributionConfig
{
	public static final String TYPE_NAME = "d2_distribution_config";

	/** The configuration of the name. */
	public static ID2DistributionConfig getInstanceByName(IDfSession session, String configName) throws DfException
	{
		IDfPersistentObject object = D2ConfigUtil.getConfig(session, TYPE_NAME, configName);
		return asConfig(ID2DistributionConfig.class, D2DistributionConfig.class, object);
	}

	/** The configuration that applies to the object, or null. */
	public static ID2DistributionConfig findValidConfig(IDfPersistentObject object) throws DfException
	{
		String configName = D2ModuleConfig.findValidConfigName(object, TYPE_NAME);
		// A null name gives null. Otherwise the configuration is loaded with the object's session.
		return configName == null ? null : getInstanceByName(object.getSession(), configName);
	}

	public String getLabelValue(Locale locale) throws DfException
	{
		// The label for the locale is resolved by D2ConfigUtil.getLabel from this configuration
		// object.
		return D2ConfigUtil.getLabel(this, locale);
	}

	public String getPropertyPage() throws DfException
	{
		return getString("property_page");
	}

	public String getTargetAttribut() throws DfException
	{
		return getString("target_attribute");
	}

	public boolean isSignoffRequiredForAccept() throws DfException
	{
		return getBoolean("signoff_required_accept");
	}

	public boolean isSignoffRequiredForReject() throws DfException
	{
		return getBoolean("signoff_required_reject");
	}

	/**
	 * The intention flag is read separately from the accept and reject flags, and none of them are
	 * combined here.
	 */
	public boolean isSignoffIntentionRequired() throws DfException
	{
		return getBoolean("signoff_intention_required");
	}

	public String getSignoffIntentionDictionary() throws DfException
	{
		return getString("signoff_intention_dictionary");
	}

	/** Names of the distribution configurations that apply to the object. */
	public static List<String> findValidConfigNames(IDfPersistentObject object) throws DfException
	{
		return D2ModuleConfig.findValidConfigNames(object, TYPE_NAME);
	}
}
