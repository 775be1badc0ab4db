package com.emc.common.dctm.contents;

/**
 * Settings of the cleaning of the temporary files of the web application: past the maximum
 * number of files, the given fraction of the oldest ones is deleted.
 */
public class D2FileCleaningTracker
{
	/**
	 * Both stay 0 until set.
	 */
	private static int s_maxFiles;
	private static float s_cleanupFraction;
	private static String s_contextName;

	private D2FileCleaningTracker()
	{
	}

	public static void setMaxFiles(int maxFiles)
	{
		s_maxFiles = maxFiles;
	}

	public static void setCleanupFraction(float cleanupFraction)
	{
		s_cleanupFraction = cleanupFraction;
	}

	/** Starts the cleaning for the web application of the name. */
	public static void init(String contextName)
	{
		// Only the name is stored here.
		s_contextName = contextName;
	}
}
