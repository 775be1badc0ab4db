/*
 * Rating weight lookup keyed by Integer info, with two shared defaults built from factors of 1.0F
 * and 100F.
 */
package com.seldevia.fc.client.search.impl.rater.config;

interface RatingWeights extends ConfigFactors<Integer, RatingWeight> {

	public static final RatingWeight NEUTRAL_WEIGHT = new RatingWeight(null, 0,
			1.0F, true);
	public static final RatingWeight HIGH_WEIGHT = new RatingWeight(null, 0,
			100F);

}
