/*
 * Attribute weight lookup keyed by name with String[] info. NEUTRAL_WEIGHT is built with two nulls
 * and 1.0F.
 */
package com.seldevia.fc.client.search.impl.rater.config;

interface AttributeWeights extends ConfigFactors<String[], AttributeWeight> {

	public static final AttributeWeight NEUTRAL_WEIGHT = new AttributeWeight(
			null, null, 1.0F);

}
