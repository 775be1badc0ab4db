package com.emc.common.dctm.utils;

import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Object helpers that need nothing but the object itself.
 */
public class DfObjectUtilCore
{
	/** Characters that Windows does not accept in a file name. */
	private static final String WINDOWS_FORBIDDEN = "\\/:*?\"<>|";

	private DfObjectUtilCore()
	{
	}

	/** The name with each character that Windows refuses in a file name replaced by "_". */
	public static String getCompatibleFilenameForWindows(String fileName)
	{
		StringBuilder result = new StringBuilder(fileName.length());
		for (char c : fileName.toCharArray())
			result.append(WINDOWS_FORBIDDEN.indexOf(c) >= 0 || c < ' ' ? '_' : c);
		return result.toString().trim();
	}

	/** File name of the object: its name with the extension, usable on Windows. */
	public static String getCompatibleFilenameForWindows(IDfSysObject sysObject, String extension) throws DfException
	{
		String name = sysObject.getObjectName();
		// Appended only when the name does not already end with it, case ignored: "Report.PDF"
		// with "pdf" stays as it is.
		if (extension != null && extension.length() > 0 && !name.toLowerCase().endsWith("." + extension.toLowerCase()))
			name = name + "." + extension;
		return getCompatibleFilenameForWindows(name);
	}

	/** File name of the object with the DOS extension of the format. */
	public static String getCompatibleFilenameForWindows(IDfSysObject sysObject, IDfFormat format) throws DfException
	{
		// A null format adds no extension.
		return getCompatibleFilenameForWindows(sysObject, format == null ? null : format.getDOSExtension());
	}
}
