/*
 * Turns a search term into a full-text "SEARCH DOCUMENT CONTAINS" condition. Request attributes
 * are first copied into the parameter parser so that every later read sees them. In filter mode
 * with a saved last query, the new term is ANDed with the previous terms and written back into
 * that query. Otherwise a new search is built: with one configured type it is handed to
 * XPloreSearch, and with several, a type where clause plus folder restriction is saved as the last
 * search, ordered by score.
 */
package com.emc.d2fs.dctm.search;

import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.search.ID2cQuery;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * fulltext search from a search term, either as a new search or as a filter
 * on the last search
 * 
 */
public class FastSearch extends AbstractSearch implements ID2Search {

	/**
	 * fulltext search on the given term
	 * 
	 * @param d2fsContext
	 * @param searchTerm
	 * @param parameters
	 * @return true once the search is saved
	 * @throws Exception
	 */
	@Override
	public boolean createSearch(D2fsContext d2fsContext, String searchTerm,
			List<Attribute> parameters) throws Exception {

		IDfSession session = d2fsContext.getSession();
		ParameterParser parameterParser = d2fsContext.getParameterParser();

		/*
		 * push all basic parameters to the parameter parser
		 */
		for(Attribute attribute : parameters){
			// This must come before the reads below, since values such as isFilterSearch,
			// currentFolderId and isDescend are taken from these attributes.
			parameterParser.setParameter(attribute.getName(), attribute.getValue());
		}

		boolean isFilterSearch = parameterParser.getBooleanParameter(
				"isFilterSearch", false);
		String currentFolderId = parameterParser.getStringParameter(
				"currentFolderId", "");
		String currentFolderPath = parameterParser.getStringParameter(
				"currentFolderPath", "");
		// HTML entities are decoded first, then only the first "//" is collapsed, so "//Cabinet/x"
		// becomes "/Cabinet/x".
		currentFolderPath = StringEscapeUtils.unescapeHtml4(currentFolderPath);
		if (currentFolderPath != null && !currentFolderPath.isEmpty()) {
			currentFolderPath = currentFolderPath.replaceFirst("//", "/");
		}

		boolean isDescend = parameterParser.getBooleanParameter(
				"isDescend", true);

		String sFullTextOperator = "";
		String sFullTextWords = "";
		String sFullText = "";

		ID2cQuery savedQuery = null;

		List<String> previousSearchTerm = null;
		if (isFilterSearch) { // GET SAVED LIST FROM SEARCH

			ID2cQueryCommon lastQuery = getLastSearchObject(session);
			// The instanceof test also rejects null; a last search of another query kind leaves
			// savedQuery null, which sends the code to the new-search branch.
			if (lastQuery != null && lastQuery instanceof ID2cQuery) {
				savedQuery = (ID2cQuery) lastQuery;
				previousSearchTerm = savedQuery.getPreviousSrchTerms();
			}
		}

		// With previous terms ["a","b"] and term "c", the condition becomes the contains clause
		// for c, then " and " a, then " and " b; the operator and words are kept from the saved
		// query, so they do not include "c".
		if (previousSearchTerm != null && !previousSearchTerm.isEmpty()
				&& isFilterSearch) {
			sFullTextWords = sFullTextWords.concat(searchTerm);
			sFullText = "SEARCH DOCUMENT CONTAINS " + getFullTextQuery(sFullTextWords);
			for (final String srchTerm : previousSearchTerm) {
				sFullText = sFullText.concat(" and ").concat(
						getFullTextQuery(srchTerm));
			}
			sFullTextOperator = savedQuery.getFullTextOperator();
			sFullTextWords = savedQuery.getFullTextWords();
		} else {
			// A new search, or a filter with no previous terms, matches any of the words in the
			// term.
			sFullTextOperator = "any_words";
			sFullTextWords = searchTerm;
			sFullText = "SEARCH DOCUMENT CONTAINS " + getFullTextQuery(sFullTextWords);
		}

		previousSearchTerm = refreshPreviousSrchTerms(searchTerm,
				previousSearchTerm, isFilterSearch);

		// folders to search in, from the current folder id or path
		List<String> listFolders = new ArrayList<String>();

		listFolders = setCurrentFolderPath(currentFolderId, currentFolderPath,
				session, listFolders);

		if (isFilterSearch && savedQuery != null) {
			// FILL IN EXISTING SEARCH
			savedQuery.setPreviousSrchTerms(previousSearchTerm);
			savedQuery.setFullTextCondition(sFullTextOperator, sFullTextWords,
					sFullText);
			savedQuery.save();
			return true;
		} else {
			Set<String> typeNames = filterType(session);
			if (typeNames.isEmpty()) {
				D2fsExceptionManager.throwD2WarningException(d2fsContext,
						"noSearchConfig", null);
			}

			// With a single type, only the context and the term are passed on, so folders, the
			// filter state and the condition built above are not used.
			boolean bUsingMultipleSearchTypes = typeNames.size() > 1;

			if (!bUsingMultipleSearchTypes) {
				return (new XPloreSearch()).createSearch(d2fsContext,
						searchTerm);
			} else {
				// FTS QUERY FORM
				List<String> listColumns = getListColumns(d2fsContext);
				// score is inserted as the second column and also used as the sort column.
				if (!listColumns.contains("score")) {
					listColumns.add(1, "score");
				}
				String orderBy = "score";

				String sWhere = getWhereClauseFromType(typeNames).toString();
				
				String sDQLFolder = "";
				// Empty folder entries are skipped and quotes are escaped; with ["/A","/B"] and
				// descend, the result is " (folder('/A', descend)) or  (folder('/B', descend))".
				for (int i = 0; i < listFolders.size(); i++) {
					String sFolder = listFolders.get(i);
					if (sFolder.length() > 0) {
						if (sDQLFolder.length() > 0) {
							sDQLFolder += " or ";
						}
						if (isDescend) {
							sDQLFolder += " (folder('"
									+ StringUtil.escapeQuote(sFolder)
									+ "', descend))";
						} else {
							sDQLFolder += " (folder('"
									+ StringUtil.escapeQuote(sFolder) + "'))";
						}
					}
				}
				// The folder condition is merged only into a non-empty type clause; the folder
				// list is passed to saveLastSearch as a separate argument either way.
				if (sDQLFolder.length() > 0 && sWhere.length() > 0) {
					sWhere = "(" + sWhere + ") and (" + sDQLFolder + ")";
				}

				List<String> facets = new ArrayList<String>();

				saveLastSearch(session, new ArrayList<String>(typeNames),
						sWhere, orderBy, sFullTextOperator, sFullTextWords,
						sFullText, listFolders, isDescend, listColumns,
						facets, previousSearchTerm);
			}
		}
		return true;
	}

}
