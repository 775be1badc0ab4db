package com.emc.d2.api.queries;

import java.util.Map;

import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.queries.D2Query;
import com.emc.common.dctm.queries.IDfMapping;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Runs the DQL of a saved search, in the background when asked; its result goes into the map of
 * results under the search's id.
 */
public class D2AsyncQuery
{
	private final String m_name;
	private final String m_dql;
	private final Map<String, D2AsyncResult> m_results;
	private final D2AsyncResult m_result;
	private final D2Query m_query;

	/**
	 * @param applicationName application of the search, null for any
	 * @param query the saved search
	 * @param name name of the run
	 * @param results where the results of the runs are kept
	 */
	public D2AsyncQuery(IDfSession session, String applicationName, IDfPersistentObject query, String name, String dql,
		Map<String, D2AsyncResult> results) throws DfException
	{
		m_name = name;
		m_dql = dql;
		m_results = results;
		// The result's id is the saved search's id, so a second run of the same search replaces
		// the first in the map.
		m_result = new D2AsyncResult(query.getObjectId().getId(), name);
		m_query = new D2Query(session);
	}

	public void setMapping(IDfMapping mapping)
	{
		m_query.setMapping(mapping);
	}

	public void setDateFormat(D2DateFormat dateFormat)
	{
		m_query.setDateFormat(dateFormat);
	}

	/** Runs the search, in another thread when asked. */
	public void execute(boolean async)
	{
		// Registered before the run starts, so callers find the result by id while its collection
		// is still null.
		m_results.put(m_result.getId(), m_result);
		Runnable run = () -> {
			try
			{
				m_result.setCollection(m_query.execute(m_dql, null));
			}
			catch (DfException e)
			{
				m_result.setFailure(e);
			}
		};
		if (async)
			new Thread(run, "D2AsyncQuery " + m_name).start();
		else
			run.run();
	}
}
