package com.emc.d2.api.queries;

import com.emc.common.dctm.queries.ID2Collection;

/**
 * The result of a search run in the background: the search's id and name, and its rows once the
 * run has ended.
 */
public class D2AsyncResult
{
	private final String m_id;
	private final String m_name;
	/**
	 * Volatile because the run's thread writes these fields and other threads read them.
	 */
	private volatile ID2Collection m_collection;
	private volatile Exception m_failure;

	public D2AsyncResult(String id, String name)
	{
		m_id = id;
		m_name = name;
	}

	public String getId()
	{
		return m_id;
	}

	public String getName()
	{
		return m_name;
	}

	/** The rows, or null while the search runs or when it failed. */
	public ID2Collection getCollection()
	{
		return m_collection;
	}

	/**
	 * Package-private so only the query run sets the result.
	 */
	void setCollection(ID2Collection collection)
	{
		m_collection = collection;
	}

	/** What made the search fail, or null. */
	public Exception getFailure()
	{
		return m_failure;
	}

	void setFailure(Exception failure)
	{
		m_failure = failure;
	}
}
