package com.seldevia.fc.client.search.impl.rater.config;

/**
 * How far the scores of a source are trusted, from a given source type on. A null name applies
 * to every source; type 0 to every source type.
 */
public class RankConfidence implements ConfigFactor<Integer>
{
	public RankConfidence(String sourceName, int sourceType, float confidence)
	{
		m_sourceName = sourceName;
		m_sourceType = sourceType;
		m_confidence = confidence;
	}

	public float getConfidence()
	{
		return m_confidence;
	}

	public boolean isInfoRequired()
	{
		// Type information is needed only when the confidence is limited to one source type.
		return m_sourceType != 0;
	}

	public boolean appliesTo(String name)
	{
		return m_sourceName == null || m_sourceName.equals(name);
	}

	public boolean appliesTo(String name, Integer sourceType)
	{
		// Type 0 matches any source type, including null. Type 3 matches only 3; null or 2 do not.
		return appliesTo(name) && (m_sourceType == 0 || (sourceType != null && sourceType.intValue() == m_sourceType));
	}

	private final String m_sourceName;
	private final int m_sourceType;
	private final float m_confidence;
}
