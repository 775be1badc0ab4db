/*
 * Builds a full-text search and stores it as the session's last search, or adds a term to the
 * existing last search when the request is a filter. As in the attribute search, request
 * attributes are copied into the context's parser first and then supply the filter flag, folder,
 * starting repository path and descend option. A new search picks exact-phrase or any-words mode
 * from quoting, sorts on an added score column, chooses types with or without facets, and prefixes
 * the folder path with a path built from object ids. A filter rebuilds the contains clause from
 * the new term and every stored term. getD2CQueryObject separately creates a faceted query object
 * and extends the user's search column preferences.
 */
package com.emc.d2fs.dctm.search;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.d2.api.config.D2OptionsHelper;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2.api.config.search.ID2cQuery;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.facets.search.D2FacetList;
import com.emc.d2.api.preferences.D2cPreferences;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.content.D2cQueryContent;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

public class XPloreSearch extends AbstractSearch implements ID2Search
{

	/**
	 * Create the full-text search query and save it as the last search
	 * 
	 * @see com.emc.d2fs.dctm.search.ID2Search#createSearch(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String)
	 */
	public boolean createSearch(D2fsContext d2fsContext, String searchTerm) throws Exception
	{

		// Delegates with an empty list, so every option comes from parameters already held by the
		// context's parser.
		return createSearch(d2fsContext, searchTerm, new ArrayList<Attribute>());
	}

	public boolean createSearch(D2fsContext d2fsContext, String searchTerm, List<Attribute> parameters)
			throws Exception
	{
		IDfSession session = d2fsContext.getSession();
		ParameterParser parameterParser = d2fsContext.getParameterParser();

		for (Attribute attr : parameters)
		{
			parameterParser.setParameter(attr.getName(), attr.getValue());
		}

		boolean isFilterSearch = parameterParser.getBooleanParameter("isFilterSearch", false);
		String currentFolderId = parameterParser.getStringParameter("currentFolderId", "");
		String currentFolderPath = parameterParser.getStringParameter("currentFolderPath", "");
		// HTML entities are decoded, then only the first "//" collapses to "/".
		currentFolderPath = StringEscapeUtils.unescapeHtml4(currentFolderPath);
		if (currentFolderPath != null && !currentFolderPath.isEmpty())
		{
			currentFolderPath = currentFolderPath.replaceFirst("//", "/");
		}
		// Expected as "/"-separated object ids, resolved to names by getStartigRepoPath.
		String startingRepoPath = parameterParser.getStringParameter("startingRepositoryPath", "");
		boolean isDescend = parameterParser.getBooleanParameter("isDescend", true);

		// Process Full-text part of the where clause
		String sFullTextWords = searchTerm;
		String sFullTextOperator = "";
		String sFullText = "";
		List<String> previousSearchTerm = null;

		if (isFilterSearch)
		{

			ID2cQueryCommon lastQuery = getLastSearchObject(session);

			if (lastQuery != null && lastQuery instanceof ID2cQuery)
			{
				ID2cQuery query = (ID2cQuery) lastQuery;

				previousSearchTerm = query.getPreviousSrchTerms();

				// if there are previous search terms, the new term is combined with them
				if (previousSearchTerm != null && !previousSearchTerm.isEmpty())
				{
					sFullTextWords = sanitizeFullText(sFullTextWords);

					sFullText = "SEARCH DOCUMENT CONTAINS " + getFullTextQuery(sFullTextWords);

					for (String srchTerm : previousSearchTerm)
					{
						srchTerm = sanitizeFullText(srchTerm);
						sFullText = sFullText.concat(" and ").concat(getFullTextQuery(srchTerm));
					}

					sFullTextOperator = query.getFullTextOperator();
					sFullTextWords = query.getFullTextWords();

				} else
				{ // no previous search term, we update the fulltext condition

					// Exact-phrase mode needs a leading and trailing quote, more than two
					// characters and no quote between them; "\"red car\"" becomes words "red car",
					// while "\"a\" \"b\"" or "\"\"" stay any_words.
					if (sFullTextWords != null && sFullTextWords.startsWith("\"") && sFullTextWords.endsWith("\"")
							&& sFullTextWords.length() > 2 && sFullTextWords.indexOf("\"", 1) == (sFullTextWords.length() - 1))
					{
						sFullTextOperator = "exact_phrase";
						sFullTextWords = sFullTextWords.substring(1, sFullTextWords.length() - 1);
					} else
					{
						sFullTextOperator = "any_words";
					}

					sFullText = "SEARCH DOCUMENT CONTAINS " + getFullTextQuery(sFullTextWords);

				}

				// The stored term list was read before this update, so the loop above combined
				// only earlier terms.
				previousSearchTerm = refreshPreviousSrchTerms(searchTerm, previousSearchTerm, isFilterSearch);

				query.setPreviousSrchTerms(previousSearchTerm);
				query.setFullTextCondition(sFullTextOperator, sFullTextWords, sFullText);
				query.save();
				// The recent-folder copy is made after the save, with the words stored on the
				// query.
				query.copySearchToRecentFolder(sFullTextWords);

			}
		} else
		{// create a new search
			if (sFullTextWords != null && sFullTextWords.startsWith("\"") && sFullTextWords.endsWith("\"")
					&& sFullTextWords.length() > 2
					&& sFullTextWords.indexOf("\"", 1) == (sFullTextWords.length() - 1))
			{
				sFullTextOperator = "exact_phrase";
				sFullTextWords = sFullTextWords.substring(1, sFullTextWords.length() - 1);
			} else
			{
				sFullTextOperator = "any_words";
			}

			sFullText = "SEARCH DOCUMENT CONTAINS " + getFullTextQuery(sFullTextWords);
			// Include Score column
			List<String> listColumns = getListColumns(d2fsContext);
			// "score" is inserted at index 1, keeping the first column in place; this requires at
			// least one column, because add at index 1 throws on an empty list.
			if (!listColumns.contains("score"))
				listColumns.add(1, "score");

			String orderBy = "score";

			// Facets are processed by default; the request parameter can turn them off, and they
			// apply only if the query configuration also enables them.
			boolean processFacet = true;
			if (d2fsContext.getParameterParser().hasParameter(D2cQueryContent.PARAM_PROCESS_FACET))
			{
				processFacet = d2fsContext.getParameterParser().getBooleanParameter(D2cQueryContent.PARAM_PROCESS_FACET);
			}

			boolean isFacetEnabled = false;
			ID2QueryConfig config = D2QueryConfig.getInstance(session);
			if (config != null)
			{
				isFacetEnabled = config.isFacetsEnabled();
			}

			List<String> facets = new ArrayList<String>();
			Set<String> typeNames = null;

			if (isFacetEnabled && processFacet)
			{
				// The facets list is handed to filterTypeWithFacets and later saved with the
				// search.
				typeNames = filterTypeWithFacets(session, facets);
			} else
			{
				typeNames = filterType(session);
			}

			if (typeNames.isEmpty())
				D2fsExceptionManager.throwD2WarningException(d2fsContext, "noSearchConfig", null);

			StringBuilder sWhere = getWhereClauseFromType(typeNames);
			previousSearchTerm = refreshPreviousSrchTerms(searchTerm, null, isFilterSearch);

			List<String> listFolders = new ArrayList<String>();

			LOG.debug("currentFolderPath : " + currentFolderPath);
			// build starting path from the startingRepositoryPath parameter
			String startingPath = getStartigRepoPath(d2fsContext, startingRepoPath);
			LOG.debug("startingPath : " + startingPath);

			String label = d2fsContext.getRepository().getDocbaseDescription();

			// Every "/"+label occurrence is removed, e.g. "/Repo/Docs" with label "Repo" becomes
			// "/Docs".
			if (label != null && !label.isEmpty() && currentFolderPath != null && currentFolderPath.contains(label))
			{
				currentFolderPath = currentFolderPath.replace("/" + label, "");
				LOG.debug("currentFolderPath with label : " + currentFolderPath);
			}

			// The starting path is prefixed only when both parts are non-empty, e.g. "/Cab/Sub" +
			// "/Docs" gives "/Cab/Sub/Docs".
			if (currentFolderPath != null && !currentFolderPath.isEmpty() && !startingPath.isEmpty())
			{
				currentFolderPath = startingPath + currentFolderPath;
				LOG.debug("currentFolderPath withStartingPtah: " + currentFolderPath);

			}
			listFolders = setCurrentFolderPath(currentFolderId, currentFolderPath, session, listFolders);

			// Saved with the score ordering, full-text operator, words and clause, and any facet
			// names.
			saveLastSearch(session, new ArrayList<String>(typeNames), sWhere.toString(), orderBy, sFullTextOperator,
					sFullTextWords, sFullText, listFolders, isDescend, listColumns, facets, previousSearchTerm);
		}
		return true;
	}

	/**
	 * Splits the path on "/" and resolves every segment except the last as an object, appending
	 * "/" and the object name for each resolved sys object, e.g. "id1/id2/id3" gives
	 * "/Name1/Name2". A failed lookup is logged and its segment skipped; null or empty input gives
	 * "".
	 */
	private String getStartigRepoPath(D2fsContext d2fsContext, String startingPath)
	{
		if (startingPath != null && !startingPath.isEmpty())
		{

			String[] pathIds = startingPath.split("/");
			IDfPersistentObject perSysObject = null;
			IDfSysObject sysObject = null;
			StringBuilder sb = new StringBuilder();

			for (int i = 0; i < pathIds.length - 1; i++)
			{
				try
				{

					perSysObject = d2fsContext.getObject(pathIds[i]);
					if (perSysObject instanceof IDfSysObject)
					{
						sysObject = (IDfSysObject) perSysObject;
					}
					if (sysObject != null)
						sb.append("/").append(sysObject.getObjectName());

				} catch (Exception e)
				{
					LOG.debug("something wrong happen while getting perSysObject: id :" + pathIds[i]);
				}
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * Strips surrounding quotes under the same exact-phrase test as createSearch; any other
	 * string, including null, is returned unchanged.
	 */
	private String sanitizeFullText(String srchTerm)
	{
		if (srchTerm != null && srchTerm.startsWith("\"") && srchTerm.endsWith("\"") && srchTerm.length() > 2
				&& srchTerm.indexOf("\"", 1) == (srchTerm.length() - 1))
		{
			srchTerm = srchTerm.substring(1, srchTerm.length() - 1);
		}

		return srchTerm;
	}

	public String getD2CQueryObject(D2fsContext d2fsContext, boolean canSaveSearch) throws DfException,
			D2fsException
	{
		IDfSession session = d2fsContext.getSession();

		ID2QueryConfig config = D2QueryConfig.getInstance(session);
		// A query object is built only with full-text on, search engine type 2 and facets on;
		// otherwise null is returned.
		boolean canCreateQueryObject = config.isFullTextEnabled()
				&& config.getSearchEngineType() == 2 && config.isFacetsEnabled();

		if (canCreateQueryObject)
		{
			List<String> listColumns = getListColumns(d2fsContext);

			List<String> facets = new ArrayList<String>();
			// The default top-level facet names seed the list before it is passed to type
			// filtering.
			D2FacetList facetList = new D2FacetList(session, null, true);
			facets.addAll(facetList.getTopLevelDefaultFacetNames());

			Set<String> result = filterTypeWithFacets(session, facets);

			String q = createDummyD2CQueryObject(session, "doclistSearch", new ArrayList<String>(result), listColumns,
					facets, canSaveSearch);

			// Returns the id of the created query as read back through the context.
			return ((IDfSysObject) d2fsContext.getObject(q)).getObjectId().getId();
		}

		return null;
	}

	private String createDummyD2CQueryObject(IDfSession session, String sName, List<String> typeNames,
			List<String> newListColNames, List<String> facetArray, boolean canSaveSearch) throws DfException
	{
		// The new d2c_query is owned by the login user with an owner ACL, private,
		// case-insensitive and with an empty configuration.
		ID2cQuery query = (ID2cQuery) session.newObject("d2c_query");

		IDfSysObject sysObjectQuery = (IDfSysObject) query;

		sysObjectQuery.setOwnerName(session.getLoginUserName());
		D2OptionsHelper.setOwnerACL(sysObjectQuery, true);

		query.setObjectName(sName);
		query.setConfig("", "");
		query.setSearchedTypes(typeNames);

		query.setFacets(facetArray);
		query.setIsPublic(false);
		query.setCaseSensitive(false);

		ID2cPreferences preferences = D2cPreferences.getInstance(session);

		List<String> listColNames = preferences.getColNames("search");

		query.setColNames(newListColNames);

		// Each column missing from the user's "search" preferences is appended with value 170;
		// preferences are always saved, the query only when canSaveSearch is true.
		for (int i = 0; i < newListColNames.size(); i++)
		{

			if (!listColNames.contains(newListColNames.get(i)))
			{
				preferences.appendCol("search", newListColNames.get(i), 170);
			}
		}

		preferences.save();

		if (canSaveSearch)
		{
			query.save();
		}

		return sysObjectQuery.getObjectId().getId();
	}

}
