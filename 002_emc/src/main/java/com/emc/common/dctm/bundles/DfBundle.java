package com.emc.common.dctm.bundles;

import java.util.HashMap;
import java.util.Map;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Labels read once from the repository and kept by key; the base of the repository bundles.
 */
abstract class DfBundle implements IDfBundle
{
	/**
	 * A plain HashMap: the shown bundles fill it before putting the bundle in their cache and only
	 * read it afterwards.
	 */
	private final Map<String, String> m_labels = new HashMap<String, String>();

	/** Fills the labels from the rows of the query: key built by {@link #getKey}, label in the column. */
	protected void load(IDfSession session, String dql, String labelCol) throws DfException
	{
		IDfQuery query = new DfQuery();
		query.setDQL(dql);
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
			{
				String label = col.getString(labelCol);
				// Rows with a null or empty label are skipped without calling getKey, so getLabel
				// answers the default for them.
				if (label != null && label.length() > 0)
					put(getKey(col), label);
			}
		}
		finally
		{
			// Closed even when a row fails, so the collection is always released.
			col.close();
		}
	}

	/** Key of the current row. */
	protected abstract String getKey(IDfCollection col) throws DfException;

	protected void put(String key, String label)
	{
		m_labels.put(key, label);
	}

	public String getLabel(String key, String defaultValue)
	{
		String label = m_labels.get(key);
		return label != null ? label : defaultValue;
	}

	public String getLabel(String typeName, String name, String defaultValue)
	{
		// With no type, the bare name is the key. DfAttributeBundle keeps such keys.
		if (typeName == null || typeName.length() == 0)
			return getLabel(name, defaultValue);
		return getLabel(typeName + "." + name, defaultValue);
	}
}
