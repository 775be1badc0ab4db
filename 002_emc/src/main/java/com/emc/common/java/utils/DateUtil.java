package com.emc.common.java.utils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Date helpers.
 */
public class DateUtil
{
	private DateUtil()
	{
	}

	/** The date in the format, or an empty string for no date. */
	public static String toString(Date date, DateFormat dateFormat)
	{
		// The format is used as given; DateFormat instances are not thread-safe.
		return date == null ? "" : dateFormat.format(date);
	}
}
