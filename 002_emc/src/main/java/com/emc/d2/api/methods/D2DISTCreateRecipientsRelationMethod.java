package com.emc.d2.api.methods;

/**
 * Names the server method that relates a distribution tracker (-id) to the recipients that it holds. Run it with {@link D2Method}.
 */
public final class D2DISTCreateRecipientsRelationMethod
{
	/**
	 * Private so this name holder cannot be instantiated.
	 */
	private D2DISTCreateRecipientsRelationMethod()
	{
	}
}
