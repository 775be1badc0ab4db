package com.emc.d2.api.methods;

/**
 * Names the repository's core server method, which applies the configurations (naming, linking,
 * security ...) to the objects that its arguments give (-id, -dql_filter, and -naming, -autolink,
 * -security to turn parts on or off). Run it with {@link D2Method}.
 */
public final class D2CoreMethod
{
	/**
	 * Never instantiated: D2Method uses only the class's simple name.
	 */
	private D2CoreMethod()
	{
	}
}
