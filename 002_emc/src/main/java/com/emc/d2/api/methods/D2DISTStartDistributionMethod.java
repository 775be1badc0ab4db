package com.emc.d2.api.methods;

/**
 * Names the server method that starts the distribution of a tracker (-id): it sends the document to the recipients. Run it with {@link D2Method}.
 */
public final class D2DISTStartDistributionMethod
{
	/**
	 * Private so this name holder is never created as an object.
	 */
	private D2DISTStartDistributionMethod()
	{
	}
}
