/*
 * Collects pending work, either as request sources or as ready processables.
 */
package com.seldevia.fc.client.acs.impl.content.saver;

public interface IAcsProcessableSink
{
	void add(IAcsRequestSource source);
	void add(IAcsProcessable acsProcessable);
}
