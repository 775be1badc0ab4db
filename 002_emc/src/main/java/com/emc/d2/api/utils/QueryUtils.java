package com.emc.d2.api.utils;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Query helpers.
 */
public class QueryUtils
{
	private QueryUtils()
	{
	}

	/** Runs a query that changes the repository (update, create, delete) and closes its result. */
	public static void execQuery(String dql, IDfSession session) throws DfException
	{
		IDfQuery query = new DfQuery();
		query.setDQL(dql);
		// The collection is closed at once because its rows are never read. When execute throws,
		// there is nothing to close.
		IDfCollection col = query.execute(session, IDfQuery.DF_EXEC_QUERY);
		col.close();
	}
}
