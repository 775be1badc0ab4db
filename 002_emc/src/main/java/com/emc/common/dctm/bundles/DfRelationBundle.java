/*
 * Reads the relation types of a repository once and keeps, per repository name, the description
 * and the labels of both directions of each relation. getBundle walks the query rows itself
 * because one row yields up to three entries.
 */
package com.emc.common.dctm.bundles;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.emc.common.dctm.queries.C6DqlManager;
import com.emc.common.dctm.queries.DqlManager;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Labels of the relation types: "relation_name" gives the description, "relation_name.parent_child_label"
 * and "relation_name.child_parent_label" the labels of each direction. Cached per repository.
 */
public class DfRelationBundle extends DfBundle
{
	private static final String[] LABEL_COLS = { "parent_child_label", "child_parent_label" };

	private static final Map<String, DfRelationBundle> s_cache = new ConcurrentHashMap<String, DfRelationBundle>();

	private DfRelationBundle()
	{
	}

	public static IDfBundle getBundle(IDfSession session) throws DfException
	{
		DfRelationBundle bundle = s_cache.get(session.getDocbaseName());
		if (bundle == null)
		{
			bundle = new DfRelationBundle();
			C6DqlManager dqlManager = (C6DqlManager) DqlManager.getInstance(C6DqlManager.class);
			IDfQuery query = new DfQuery();
			query.setDQL(dqlManager.getRelationLabels());
			IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
			try
			{
				while (col.next())
				{
					String relationName = col.getString("relation_name");
					String description = col.getString("description");
					// Empty or null texts are skipped, so getLabel returns the caller's default
					// for them.
					if (description != null && description.length() > 0)
						bundle.put(relationName, description);
					for (String labelCol : LABEL_COLS)
					{
						String label = col.getString(labelCol);
						if (label != null && label.length() > 0)
							bundle.put(relationName + "." + labelCol, label);
					}
				}
			}
			finally
			{
				// Closed in finally so that the collection is released even when reading a row
				// throws, in which case nothing is cached.
				col.close();
			}
			s_cache.put(session.getDocbaseName(), bundle);
		}
		return bundle;
	}

	@Override
	protected String getKey(IDfCollection col) throws DfException
	{
		return col.getString("relation_name");
	}
}
