package com.emc.d2.api.facets.search;

import java.util.ArrayList;
import java.util.List;

import com.emc.d2.api.config.modules.search.D2SearchConfig;
import com.emc.d2.api.config.modules.search.ID2SearchConfig;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The facets of the searches of the session's user: those of the search configurations that
 * serve the user (of the one named, when a name is given).
 */
public class D2FacetList
{
	private final List<String> m_facetNames = new ArrayList<String>();

	/**
	 * @param configName search configuration to read, null for those of the user
	 * @param topLevelOnly true for the facets of the configurations themselves, without those that
	 *        an attribute's facet opens ("name.sub")
	 */
	public D2FacetList(IDfSession session, String configName, boolean topLevelOnly) throws DfException
	{
		List<String> configNames = new ArrayList<String>();
		// A given name reads that configuration alone. With null, every valid configuration of the
		// user is read.
		if (configName != null)
			configNames.add(configName);
		else
			configNames.addAll(D2SearchConfig.findValidConfigNames(session));
		for (String name : configNames)
		{
			ID2SearchConfig config = D2SearchConfig.getInstanceByName(session, name);
			for (String facet : config.getFacets().keySet())
			{
				// A facet containing "." is a sub-level one. The contains check drops facets seen
				// in an earlier configuration and keeps first-seen order.
				if ((!topLevelOnly || !facet.contains(".")) && !m_facetNames.contains(facet))
					m_facetNames.add(facet);
			}
		}
	}

	public List<String> getTopLevelDefaultFacetNames()
	{
		// Returns the internal list itself. When topLevelOnly was false it also holds sub-level
		// facets.
		return m_facetNames;
	}
}
