package com.emc.d2.api.config.modules.massupdate;

import java.util.Locale;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;

/**
 * Mass update configuration (d2_mass_update_config).
 */
public interface ID2MassUpdateConfig extends IDfSysObject
{
	/**
	 * The Locale overload and the language-code overload read the same labels.
	 */
	public String getLabelValue(Locale locale) throws DfException;

	public String getLabelValue(String language) throws DfException;

	public String getPropertyPage() throws DfException;

	/** True when the configuration is offered to the user in the application. */
	public boolean isDisplayed(IDfUser user, String applicationName) throws DfException;
}
