package com.emc.d2.api.config.modules.filter;

/**
 * A filter of the folder contents: its name, the type it lists, the DQL condition it adds and
 * whether it lists all versions.
 */
public class Filter
{
	private final String m_name;
	private final String m_typeName;
	private final String m_dqlFilter;
	private final boolean m_allVersions;

	/**
	 * Values are stored as given and never checked, so nulls read from the configuration pass
	 * through to the getters.
	 */
	public Filter(String name, String typeName, String dqlFilter, boolean allVersions)
	{
		m_name = name;
		m_typeName = typeName;
		m_dqlFilter = dqlFilter;
		m_allVersions = allVersions;
	}

	public String getName()
	{
		return m_name;
	}

	public String getTypeName()
	{
		return m_typeName;
	}

	public String getDqlFilter()
	{
		return m_dqlFilter;
	}

	public boolean isAllVersions()
	{
		return m_allVersions;
	}
}
