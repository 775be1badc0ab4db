/*
 * Reads a mass update configuration from the repository. getInstanceByName loads it by name
 * through the shared configuration lookup. The getters read its label and property page.
 * isDisplayed decides, from its application and accessor lists, whether a user working in an
 * application is offered it.
 */
package com.emc.d2.api.config.modules.massupdate;

import java.util.List;
import java.util.Locale;

import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.D2ConfigUtil;
import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;

/**
 * Mass update configuration (d2_mass_update_config).
 */
public class D2MassUpdateConfig extends D2Config implements ID2MassUpdateConfig
{
	public static final String TYPE_NAME = "d2_mass_update_config";

	/** The configuration of the name. */
	public static ID2MassUpdateConfig getInstanceByName(IDfSession session, String configName) throws DfException
	{
		IDfPersistentObject object = D2ConfigUtil.getConfig(session, TYPE_NAME, configName);
		return asConfig(ID2MassUpdateConfig.class, D2MassUpdateConfig.class, object);
	}

	public String getLabelValue(Locale locale) throws DfException
	{
		return D2ConfigUtil.getLabel(this, locale);
	}

	public String getLabelValue(String language) throws DfException
	{
		return D2ConfigUtil.getLabel(this, language);
	}

	public String getPropertyPage() throws DfException
	{
		return getString("property_page");
	}

	/** True when the user is one of the configuration's users (or groups) and the application one of its applications; an empty list allows all. */
	public boolean isDisplayed(IDfUser user, String applicationName) throws DfException
	{
		List<String> applications = D2ConfigUtil.getValues(this, "application_names");
		// The application check comes first. A non-empty list that lacks the name rejects the user
		// before any user or group lookup.
		if (!applications.isEmpty() && !applications.contains(applicationName))
			return false;
		List<String> accessors = D2ConfigUtil.getValues(this, "accessor_names");
		// A direct user match is tried before groups, so the group lookups run only when the user
		// is not listed by name.
		if (accessors.isEmpty() || accessors.contains(user.getUserName()))
			return true;
		for (String accessor : accessors)
		{
			// Each accessor is tried as a group name, and a null group is skipped.
			IDfGroup group = getSession().getGroup(accessor);
			if (group != null && group.isUserInGroup(user.getUserName()))
				return true;
		}
		return false;
	}
}
