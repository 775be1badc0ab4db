package com.emc.d2.api.methods;

/**
 * Names the server method that answers the version of the D2 API installed on the method server. Run it with {@link D2Method}.
 */
public final class D2GetApiServerVersionMethod
{
	/**
	 * Private so this holder of a method's name is never instantiated.
	 */
	private D2GetApiServerVersionMethod()
	{
	}
}
