package com.seldevia.fc.client.search.impl.rater.config;

/**
 * The bonus that results of a source get, separately for full-text and attribute matches. A null
 * name applies to every source; type 0 to every source type.
 */
public class SourceBonus implements ConfigFactor<Integer>
{
	public SourceBonus(String sourceName, int sourceType, float fullTextBonus, float attributeBonus)
	{
		m_sourceName = sourceName;
		m_sourceType = sourceType;
		m_fullTextBonus = fullTextBonus;
		// Both bonuses are kept, and the rater picks one per result depending on whether it has
		// matching terms.
		m_attributeBonus = attributeBonus;
	}

	public float getFullTextBonus()
	{
		return m_fullTextBonus;
	}

	public float getAttributeBonus()
	{
		return m_attributeBonus;
	}

	public boolean isInfoRequired()
	{
		return m_sourceType != 0;
	}

	public boolean appliesTo(String name)
	{
		return m_sourceName == null || m_sourceName.equals(name);
	}

	public boolean appliesTo(String name, Integer sourceType)
	{
		// Type 0 matches any source type, including null. A set type matches only that exact type.
		return appliesTo(name) && (m_sourceType == 0 || (sourceType != null && sourceType.intValue() == m_sourceType));
	}

	private final String m_sourceName;
	private final int m_sourceType;
	private final float m_fullTextBonus;
	private final float m_attributeBonus;
}
