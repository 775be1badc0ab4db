/*
 * Reads the repository's format list and turns it into a lookup from file extension to format
 * name, closing the query result before returning.
 */
package com.emc.d2.api.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * D2 helpers.
 */
public class D2Util
{
	private static final String FORMATS_DQL = "select name, dos_extension from dm_format where dos_extension is not nullstring order by name";

	private D2Util()
	{
	}

	/** Format name by lower-cased DOS extension; for an extension that several formats share, the first by name. */
	public static Map<String, String> getFormats(IDfSession session) throws DfException
	{
		Map<String, String> result = new HashMap<String, String>();
		IDfQuery query = new DfQuery();
		query.setDQL(FORMATS_DQL);
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try
		{
			// Rows come sorted by name, so putIfAbsent keeps the first name for an extension.
			// "DOC" and "doc" both become the key "doc", and Locale.ENGLISH keeps that
			// lower-casing the same whatever the server's default locale is.
			while (col.next())
				result.putIfAbsent(col.getString("dos_extension").toLowerCase(Locale.ENGLISH), col.getString("name"));
		}
		finally
		{
			col.close();
		}
		return result;
	}
}
