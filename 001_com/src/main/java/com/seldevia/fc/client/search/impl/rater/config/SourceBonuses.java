/*
 * Source bonus lookup keyed by Integer info. NO_SOURCE_BONUS is built from NO_BONUS and 0.0F.
 */
package com.seldevia.fc.client.search.impl.rater.config;

interface SourceBonuses extends ConfigFactors<Integer, SourceBonus> {

	public static final float NO_BONUS = 0.0F;

	public static final SourceBonus NO_SOURCE_BONUS = new SourceBonus(null, 0,
			NO_BONUS, 0.0F);

}
