package com.emc.common.dctm.queries;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;

/**
 * Runs a DQL query and gives its rows as an {@link ID2Collection}, with the mapping and the date
 * format of the user.
 */
public class D2Query
{
	/**
	 * The session the queries run on, given at construction and never changed.
	 */
	private final IDfSession m_session;
	private IDfMapping m_mapping;
	private D2DateFormat m_dateFormat;
	private Set<String> m_filterIds;
	private List<String> m_dqlColNames = new ArrayList<String>();

	public D2Query(IDfSession session)
	{
		m_session = session;
	}

	public void setMapping(IDfMapping mapping)
	{
		m_mapping = mapping;
	}

	public void setDateFormat(D2DateFormat dateFormat)
	{
		m_dateFormat = dateFormat;
	}

	/** Keeps only the rows of these objects; null or empty keeps all. */
	public void setFilterIds(List<String> filterIds)
	{
		// Copied into a set for lookups by id; an empty list is turned into null so that it
		// switches the filter off rather than keeping no rows.
		m_filterIds = filterIds == null || filterIds.isEmpty() ? null : new HashSet<String>(filterIds);
	}

	/** Columns that the last query selected itself. */
	public List<String> getDqlColNames()
	{
		return m_dqlColNames;
	}

	public ID2Collection execute(String dql, List<String> colNames) throws DfException
	{
		return execute(dql, colNames, false);
	}

	/**
	 * Runs the query; when asked, the columns that its select list lacks are added to it first,
	 * but for attributes that its type does not have (a version label on users or groups).
	 */
	public ID2Collection execute(String dql, List<String> colNames, boolean addColumns) throws DfException
	{
		DqlParser parser = new DqlParser(dql);
		// Read before columns are added, so getDqlColNames gives only the columns of the query as
		// written.
		m_dqlColNames = parser.getSelectColumnNames();
		if (addColumns && colNames != null)
		{
			List<String> missing = new ArrayList<String>();
			// Without a from type, no attribute can be checked and every missing column is added.
			IDfType type = parser.getFromTypeName() == null ? null : m_session.getType(parser.getFromTypeName());
			for (String colName : colNames)
			{
				// A column is skipped when it is already a column name or a select expression, or
				// when it was already added. Only plain names are checked against the type; other
				// expressions are always added.
				if (!m_dqlColNames.contains(colName) && !parser.getSelectAttributeAsMap().containsKey(colName) && !missing.contains(colName)
					&& (type == null || !colName.matches("\\w+") || type.findTypeAttrIndex(colName) >= 0))
					missing.add(colName);
			}
			// An empty list leaves the query unchanged.
			dql = parser.addSelectColumns(missing);
		}
		IDfQuery query = new DfQuery();
		query.setDQL(dql);
		return new D2Collection(m_session, query.execute(m_session, IDfQuery.DF_READ_QUERY), null, m_mapping, m_dateFormat, ", ", m_filterIds);
	}
}
