/*
 * A configuration entry that says whether it applies to a name, optionally with extra Info, and
 * whether Info is required.
 */
package com.seldevia.fc.client.search.impl.rater.config;

interface ConfigFactor<Info>
{

	public abstract boolean isInfoRequired();

	public abstract boolean appliesTo(String name);

	public abstract boolean appliesTo(String name, Info info);
}
