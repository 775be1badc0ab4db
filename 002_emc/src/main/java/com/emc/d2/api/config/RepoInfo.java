package com.emc.d2.api.config;

import java.util.List;

import com.emc.d2.api.config.application.D2CachedApplication;

/**
 * What the login screen shows of a repository: its options and its applications.
 */
public class RepoInfo
{
	private final D2OptionsHelper m_options;
	private final List<D2CachedApplication> m_applications;

	public RepoInfo(D2OptionsHelper options, List<D2CachedApplication> applications)
	{
		m_options = options;
		// Kept as given, without a copy. A caller that changes the list changes what is shown.
		m_applications = applications;
	}

	public D2OptionsHelper getD2Options()
	{
		return m_options;
	}

	public List<D2CachedApplication> getApplication()
	{
		return m_applications;
	}
}
