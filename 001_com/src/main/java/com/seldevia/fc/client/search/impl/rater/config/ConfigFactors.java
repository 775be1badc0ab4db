/*
 * Looks up the ConfigFactor that matches a name and Info, and tells whether that name needs Info.
 */
package com.seldevia.fc.client.search.impl.rater.config;

interface ConfigFactors<Info, T extends ConfigFactor<Info>>
{

	public abstract T getConfigFactor(String name, Info info);

	public abstract boolean isInfoRequired(String name);
}
