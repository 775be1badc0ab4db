package com.emc.d2.api.utils;

import java.util.List;

/**
 * String helpers of the API layer.
 */
public final class StringUtils
{
	private StringUtils()
	{
	}

	/** @return true when the string is null or has no character. */
	public static boolean isNullOrEmpty(String value)
	{
		return value == null || value.length() == 0;
	}

	/**
	 * Joins the values of a list with a separator. With quote, each value is put between single
	 * quotes (its own quotes doubled) for a DQL "in" list; with skipEmpty, null and empty values
	 * are left out.
	 */
	public static String listToString(List<?> values, String separator, boolean quote, boolean skipEmpty)
	{
		StringBuilder result = new StringBuilder();
		// A null list gives an empty string.
		if (values == null)
			return result.toString();
		boolean first = true;
		for (Object value : values)
		{
			String str = value == null ? "" : value.toString();
			if (skipEmpty && str.length() == 0)
				continue;
			// The separator goes only between kept values, so skipped ones leave no doubled
			// separator. For example, ["a", "", "O'Hara"] with ", ", quote and skipEmpty gives
			// 'a', 'O''Hara'.
			if (!first)
				result.append(separator);
			first = false;
			if (quote)
				result.append('\'').append(str.replace("'", "''")).append('\'');
			else
				result.append(str);
		}
		return result.toString();
	}
}
