package com.seldevia.fc.client.search;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.IOException;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfSmartList extends IDfSysObject
{
	/** corresponds to: '' */
	public static final String TYPE_UNKNOW = "";

	/** corresponds to: 'passthrough_query' */
	public static final String TYPE_PASSTHROUGH_QUERY = "passthrough_query";

	/** corresponds to: 'query_builder' */
	public static final String TYPE_QUERY_BUILDER = "query_builder";

	/** corresponds to: 'results_count' */
	public static final String ATTRIBUTE_RESULTSCOUNT = "results_count";

	/** corresponds to: 'has_results' */
	public static final String ATTRIBUTE_HAS_RESULTS = "has_results";

	/** corresponds to: 'selected_sources' */
	public static final String ATTRIBUTE_SOURCES = "selected_sources";

	/** corresponds to: 'query_type' */
	public static final String ATTRIBUTE_QUERY_TYPE = "query_type";

	/** corresponds to: 'dm_internal' */
	public static final String DM_INTERNAL = "dm_internal";

	/**
	 * Returns the smart list query definition.
	 *
	 * @throws com.seldevia.fc.common.DfException
	 * @throws java.io.IOException
	 */
	public IDfSmartListDefinition getSmartListDefinition(IDfSearchService oSearchSvc) throws DfException, IOException;

	/**
	 * Sets the smart list query definition.
	 * @param oDef
	 * @throws com.seldevia.fc.common.DfException
	 */
	public void setSmartListDefinition(IDfSmartListDefinition oDef) throws DfException;

	/**
	 * Determines if this smart list uses a legacy query definition.
	 * @return true if the smart list is legacy
	 * @throws com.seldevia.fc.common.DfException
	 */
	public boolean isLegacy() throws DfException;

	/**
	 * Saves a new smart list object
	 * @param sListName - the name of the object to create.
	 * @param overwrite - if true and a smart list with the given name exists then it will be overwritten.
	 * @return - object ID of the smart list created.
	 * @throws com.seldevia.fc.common.DfException
	 */
	public String save(String sListName, boolean overwrite, boolean saveQueryResults) throws DfException;

	/**
	 * Retrieves the query status
	 * @return instance of IDfQueryStatus
	 * @throws com.seldevia.fc.common.DfException
	 */
	public IDfQueryStatus getQueryStatus() throws DfException;

	/**
	 * Sets the query status
	 * @param qStatus - new SmartList query status
	 */
	public void setQueryStatus(IDfQueryStatus qStatus);

	/**
	 * Returns the SmartList results count.
	 * @return - the SmartList results count.
	 * @throws com.seldevia.fc.common.DfException
	 */
	public int getResultsCount() throws DfException;

	/**
	 * Returns the results set obtained by executing the smart list query.
	 */
	public IDfResultsSet getResultsSet() throws DfException;

	/**
	 * Returns true if the smart list contains the query results.
	 */
	public boolean areResultsSaved() throws DfException;

	/**
	 * Determines if the result set is saved in the smart list.
	 */
	public void setResultsSaved(boolean save);

	/**
	 * This sets the results set of this smart list.
	 */
	public void setResultsSet(IDfResultsSet resultSet) throws DfException;

	/**
	 * Compare with TYPE_PASSTHROUGH_QUERY, TYPE_QUERY_BUILDER or TYPE_UNKNOW.
	 */
	public String getQueryDefinitionType() throws DfException;
}
