package com.emc.d2.api.methods;

/**
 * Names the server method that refreshes the caches of the method server after a change of configuration (dictionary, taxonomy ...). Run it with {@link D2Method}.
 */
public final class D2RefreshCacheMethod
{
	/**
	 * Private so this name holder is never instantiated.
	 */
	private D2RefreshCacheMethod()
	{
	}
}
