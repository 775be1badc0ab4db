/*
 * Collects distinct configuration names in the order added. Only same-package code, such as
 * D2cSubscription, can add.
 */
package com.emc.d2.api.config.modules.subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscription configurations that a user holds.
 */
public class D2cSubscriptionList
{
	private final List<String> m_configNames = new ArrayList<String>();

	void add(String configName)
	{
		// A name subscribed both on the object and globally is kept once.
		if (!m_configNames.contains(configName))
			m_configNames.add(configName);
	}

	public boolean contains(String configName)
	{
		return m_configNames.contains(configName);
	}

	public List<String> getConfigNames()
	{
		// Returns the internal list itself, not a copy.
		return m_configNames;
	}
}
