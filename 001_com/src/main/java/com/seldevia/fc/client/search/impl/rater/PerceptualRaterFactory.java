package com.seldevia.fc.client.search.impl.rater;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.search.IDfPerceptualRaterConfig;
import com.seldevia.fc.client.search.IDfQueryDefinition;
import com.seldevia.fc.client.search.IDfResultEntry;
import com.seldevia.fc.client.search.IDfResultRater;
import com.seldevia.fc.client.search.IDfResultRaterConfig;
import com.seldevia.fc.client.search.IDfResultRaterFactory;

/**
 * Makes raters that rate a result from its source score, the confidence in that source's
 * scores, the source's bonus for full-text or attribute matches, and the weight given to
 * source quality.
 */
public class PerceptualRaterFactory implements IDfResultRaterFactory
{
	/** The scale of the scores that sources return, before normalization. */
	private static final int MAX_NOT_NORMALIZED_SCORE = 100;

	public PerceptualRaterFactory(IDfResultRaterConfig resultRaterConfig, IDfPerceptualRaterConfig perceptualRaterConfig)
	{
		m_resultRaterConfig = resultRaterConfig;
		m_perceptualRaterConfig = perceptualRaterConfig;
	}

	public IDfResultRater create(IDfQueryDefinition queryDef)
	{
		// Each call returns a new rater. The query definition is not used.
		return new PerceptualRater();
	}

	private final class PerceptualRater implements IDfResultRater
	{
		/**
		 * (score x rank confidence + source bonus) x source quality weight. The full-text bonus
		 * applies when the result reports matching terms, the attribute bonus otherwise.
		 */
		public float rate(IDfResultEntry result)
		{
			String source = result.getSource();
			// Config values are asked for on the 0..100 scale. With score 80, confidence 0.5,
			// attribute bonus 10 and quality weight 0.8: (40 + 10) x 0.8 = 40.
			float rating = (float) result.getScore()
				* m_resultRaterConfig.getRankConfidence(source, MAX_NOT_NORMALIZED_SCORE);
			IDfEnumeration terms = result.getMatchingTerms();
			// A null enumeration counts as an attribute match, and so does one with no terms.
			if (terms != null && terms.hasMoreElements())
				rating += m_resultRaterConfig.getSourceBonusFullText(source, MAX_NOT_NORMALIZED_SCORE);
			else
				rating += m_resultRaterConfig.getSourceBonusAttribute(source, MAX_NOT_NORMALIZED_SCORE);
			return rating * m_perceptualRaterConfig.getSourceQualityWeight();
		}
	}

	private final IDfResultRaterConfig m_resultRaterConfig;
	private final IDfPerceptualRaterConfig m_perceptualRaterConfig;
}
