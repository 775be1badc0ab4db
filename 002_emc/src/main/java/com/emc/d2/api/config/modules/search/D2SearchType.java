package com.emc.d2.api.config.modules.search;

/**
 * Where the values offered for a searched attribute come from: a dictionary (value type 0) or a
 * DQL qualification (value type 1).
 */
public class D2SearchType
{
	/**
	 * The two values that isValueType is meant to be tested against.
	 */
	public static final int VALUE_TYPE_DICTIONARY = 0;
	public static final int VALUE_TYPE_DQL = 1;

	/**
	 * Stored as given; nothing checks that it is one of the two constants.
	 */
	private final int m_valueType;
	private final String m_dictionaryName;
	private final String m_aliasLocaleName;
	private final String m_dqlQualification;

	public D2SearchType(int valueType, String dictionaryName, String aliasLocaleName, String dqlQualification)
	{
		m_valueType = valueType;
		m_dictionaryName = dictionaryName;
		m_aliasLocaleName = aliasLocaleName;
		m_dqlQualification = dqlQualification;
	}

	public boolean isValueType(int valueType)
	{
		return m_valueType == valueType;
	}

	public String getDictionaryName()
	{
		return m_dictionaryName;
	}

	public String getAliasLocaleName()
	{
		return m_aliasLocaleName;
	}

	public String getDqlQualification()
	{
		return m_dqlQualification;
	}
}
