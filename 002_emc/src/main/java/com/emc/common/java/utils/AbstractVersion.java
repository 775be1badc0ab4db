package com.emc.common.java.utils;

/**
 * A product version that also tells its build number.
 */
public abstract class AbstractVersion implements IVersion
{
	/** Build number of the product. */
	public abstract String getBuildNumber();

	/** The version followed by the build number ("4.7.0.123"). */
	public String getFullVersion()
	{
		// Joined with a dot; a null build number gives "4.7.0.null".
		return getVersion() + "." + getBuildNumber();
	}
}
