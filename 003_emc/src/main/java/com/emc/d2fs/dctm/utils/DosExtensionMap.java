package com.emc.d2fs.dctm.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

/**
 * The file extension (dos_extension) of each repository format, read from the repository's
 * dm_format objects once per repository and format.
 */
public final class DosExtensionMap
{
	private static final Map<String, String> EXTENSIONS = new ConcurrentHashMap<String, String>();

	private DosExtensionMap()
	{
	}

	/** The extension of the format without its dot, or null when the format is unknown or has none. */
	public static String getExtension(D2fsContext context, String formatName) throws DfException, D2fsException
	{
		if (formatName == null || formatName.length() == 0)
			return null;
		IDfSession session = context.getSession();
		// The repository name is part of the key, e.g. "repo1/pdf", because the same format may
		// have another extension in another repository.
		String key = session.getDocbaseName() + '/' + formatName;
		String extension = EXTENSIONS.get(key);
		if (extension == null)
		{
			IDfFormat format = session.getFormat(formatName);
			// Unknown formats are not cached, so each call queries again.
			if (format == null)
				return null;
			extension = format.getDOSExtension();
			// ConcurrentHashMap takes no null values. "" records a format without an extension and
			// is turned back into null below.
			if (extension == null)
				extension = "";
			EXTENSIONS.put(key, extension);
		}
		return extension.length() == 0 ? null : extension;
	}
}
