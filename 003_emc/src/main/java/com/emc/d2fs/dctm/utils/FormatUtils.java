package com.emc.d2fs.dctm.utils;

import java.util.regex.Pattern;

/**
 * Checks of the format names that requests send.
 */
public final class FormatUtils
{
	/** A repository format name: letters, digits, '_', '-' and '.', at most 64 characters. */
	private static final Pattern FORMAT_NAME = Pattern.compile("[A-Za-z0-9_.\\-]{1,64}");

	private FormatUtils()
	{
	}

	/** @return true when the name has the form of a repository format name. */
	public static boolean validateContentFormat(String formatName)
	{
		// matches() needs the whole name to fit: "", a 65-character name and "pdf text" all fail.
		return formatName != null && FORMAT_NAME.matcher(formatName).matches();
	}
}
