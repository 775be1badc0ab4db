package com.emc.d2.api.dollaritem.processor;

import java.util.ArrayList;
import java.util.List;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;

/**
 * "$dqlvalue(query)": the values of the first column of the rows that the query returns.
 */
public final class D2DollarProcessorDqlvalue
{
	public static final String TYPE = "dqlvalue";

	private D2DollarProcessorDqlvalue()
	{
	}

	/** Runs the query on the session and returns the first column of each row. */
	public static List<String> getValues(IDfSession session, String dql) throws DfException
	{
		// A query with no rows gives an empty list.
		List<String> result = new ArrayList<String>();
		IDfQuery query = new DfQuery();
		query.setDQL(dql);
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
			{
				IDfTypedObject row = col.getTypedObject();
				// A row without attributes adds nothing.
				if (row.getAttrCount() == 0)
					continue;
				String attrName = row.getAttr(0).getName();
				// A repeating first column adds all its values, so a row holding three values adds
				// three strings.
				int count = row.getValueCount(attrName);
				for (int i = 0; i < count; i++)
					result.add(row.getRepeatingString(attrName, i));
			}
		}
		finally
		{
			// Closed even when reading a row throws.
			col.close();
		}
		return result;
	}
}
