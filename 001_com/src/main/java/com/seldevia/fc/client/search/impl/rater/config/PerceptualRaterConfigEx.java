/*
 * Returns a float rating weight for a name at a given rank and rating.
 */
package com.seldevia.fc.client.search.impl.rater.config;

public interface PerceptualRaterConfigEx {

	public abstract float getRatingWeight(String name, int rank, int rating);
}
