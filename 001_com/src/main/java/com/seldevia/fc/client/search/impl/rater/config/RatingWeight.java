package com.seldevia.fc.client.search.impl.rater.config;

/**
 * The weight of a named rating for sources of a given type. A null name applies to every rating;
 * type 0 to every source type. A neutral weight leaves the rating as it is.
 */
public class RatingWeight implements ConfigFactor<Integer>
{
	public RatingWeight(String ratingName, int sourceType, float weight)
	{
		// Weights made without the flag are never neutral.
		this(ratingName, sourceType, weight, false);
	}

	public RatingWeight(String ratingName, int sourceType, float weight, boolean neutral)
	{
		m_ratingName = ratingName;
		m_sourceType = sourceType;
		m_weight = weight;
		m_neutral = neutral;
	}

	public float getWeight()
	{
		return m_weight;
	}

	public boolean isNeutral()
	{
		return m_neutral;
	}

	public boolean isInfoRequired()
	{
		// Type information is needed only when the weight is limited to one source type.
		return m_sourceType != 0;
	}

	public boolean appliesTo(String name)
	{
		return m_ratingName == null || m_ratingName.equals(name);
	}

	public boolean appliesTo(String name, Integer sourceType)
	{
		// Type 0 matches any source type, including null. A set type matches only that exact type
		// and never null.
		return appliesTo(name) && (m_sourceType == 0 || (sourceType != null && sourceType.intValue() == m_sourceType));
	}

	private final String m_ratingName;
	private final int m_sourceType;
	private final float m_weight;
	private final boolean m_neutral;
}
