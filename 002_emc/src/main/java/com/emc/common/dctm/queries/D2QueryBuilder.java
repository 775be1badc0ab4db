package com.emc.common.dctm.queries;

import java.util.ArrayList;
import java.util.List;

import com.seldevia.fc.client.IDfSession;

/**
 * Gathers what a search is built from: the full-text key terms that its conditions give.
 */
public class D2QueryBuilder
{
	private final IDfSession m_session;
	private final List<String> m_fullTextKeyTerms = new ArrayList<String>();

	public D2QueryBuilder(IDfSession session)
	{
		m_session = session;
	}

	/** Adds a full-text key term of the search. */
	public void setFullTextKeyTerms(String keyTerms)
	{
		// Null is ignored and each term is kept once, in the order first given.
		if (keyTerms != null && !m_fullTextKeyTerms.contains(keyTerms))
			m_fullTextKeyTerms.add(keyTerms);
	}

}
