package com.emc.d2.api.methods;

/**
 * Names the server method that only answers: started with {@link D2Method}, it fails when the
 * repository's method server does not run.
 */
public final class D2IsJMSRunning
{
	/**
	 * No instances; only the simple name "D2IsJMSRunning" is sent as the method name.
	 */
	private D2IsJMSRunning()
	{
	}
}
