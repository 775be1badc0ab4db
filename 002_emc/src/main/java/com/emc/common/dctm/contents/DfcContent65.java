package com.emc.common.dctm.contents;

/**
 * The network location that content transfers use when the request names none.
 */
public class DfcContent65
{
	/**
	 * Null until set, and one value shared by every request.
	 */
	private static String s_location;

	private DfcContent65()
	{
	}

	public static void setLocation(String location)
	{
		s_location = location;
	}

	public static String getLocation()
	{
		return s_location;
	}
}
