package com.emc.d2.api.config.modules.subscription;

import java.util.Locale;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Subscription configuration (d2_subscription_config): an event that users can subscribe to.
 */
public interface ID2SubscriptionConfig extends IDfSysObject
{
	/**
	 * Label of the configuration for the locale.
	 */
	public String getLabel(Locale locale) throws DfException;
}
