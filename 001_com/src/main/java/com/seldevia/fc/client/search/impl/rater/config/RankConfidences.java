/*
 * Rank confidence lookup keyed by Integer info; FULL_CONFIDENCE is built with 1.0F.
 */
package com.seldevia.fc.client.search.impl.rater.config;

interface RankConfidences extends ConfigFactors<Integer, RankConfidence> {

	public static final RankConfidence FULL_CONFIDENCE = new RankConfidence(
			null, 0, 1.0F);

}
