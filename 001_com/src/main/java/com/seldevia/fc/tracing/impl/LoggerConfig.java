/*
 * Holds one log4j category's level and additivity as an immutable value, compared and hashed over
 * all three fields so equal settings match as map keys or set members; a null category or level is
 * allowed.
 */
package com.seldevia.fc.tracing.impl;

import org.apache.log4j.Level;

/**
 * The level and additivity that tracing sets on one log4j category.
 */
public class LoggerConfig
{
	public LoggerConfig(String category, Level level, boolean additivity)
	{
		m_category = category;
		m_level = level;
		m_additivity = additivity;
	}

	public String getCategory()
	{
		return m_category;
	}

	public Level getLevel()
	{
		return m_level;
	}

	public boolean getAdditivity()
	{
		return m_additivity;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof LoggerConfig))
			return false;
		LoggerConfig other = (LoggerConfig) o;
		return m_additivity == other.m_additivity
			&& (m_category == null ? other.m_category == null : m_category.equals(other.m_category))
			&& (m_level == null ? other.m_level == null : m_level.equals(other.m_level));
	}

	/**
	 * Level.toInt supplies the level's numeric rank, and a null category or level adds 0, so a
	 * null, null, additive config hashes to 1.
	 */
	public int hashCode()
	{
		return (m_category == null ? 0 : m_category.hashCode()) * 31
			+ (m_level == null ? 0 : m_level.toInt()) + (m_additivity ? 1 : 0);
	}

	private final String m_category;
	private final Level m_level;
	private final boolean m_additivity;
}
