package com.seldevia.fc.impl.util;

import java.util.TimeZone;

/**
 * Time zone helper methods.
 */
public class TimeZoneUtil
{
	
	/**
	 * Determines whether a string is the name of a time zone.
	 * @param id is a string to check
	 * @return true if id is a valid time zone name, false otherwise
	 */
	public static boolean isValidTimeZone(String id)
	{
		if (isAvailableId(id))
		{
			return true;
		}
		
		if (isCustomId(id))
		{
			return true;
		}
		
		return false;
	}
	
	private static boolean isAvailableId(String id)
	{
		// IDs are compared case-sensitively with a linear scan over the list captured when the
		// class was loaded.
		for (String nextId : AVAILABLE_IDS)
		{
			if (nextId.equals(id))
			{
				return true;
			}
		}
		
		return false;
	}
	
	private static boolean isCustomId(String id)
	{
		// A null id throws NullPointerException here, because isAvailableId does not reject null.
		if (!(id.startsWith("GMT+") || id.startsWith("GMT-")))
		{
			return false;
		}
		
		// Only the number parts are checked to be integers, with no range check, so "GMT+99:99"
		// passes. "GMT+" splits to [""], which fails to parse and returns false.
		String[] numberParts = id.substring(4).split(":");
		try
		{
			if (numberParts.length > 0)
			{
				Integer.parseInt(numberParts[0]);
			}
			if (numberParts.length > 1)
			{
				Integer.parseInt(numberParts[1]);
			}
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		
		return true;
	}
	
	private static final String[] AVAILABLE_IDS = TimeZone.getAvailableIDs();
}
