/*
 * Builds a case-insensitive attribute search from a user term and stores it as the session's last
 * search, or narrows the existing last search when the request is a filter. Request attributes are
 * first copied into the context's parameter parser, which then supplies the filter flag, current
 * folder and descend option. For a new search, the condition joins a type restriction, an optional
 * folder restriction and either a configured query with the term substituted or the like group
 * from buildCondition, and saveLastSearch stores it. For a filter, the stored query's condition
 * gains another and-joined like group and the term joins its previous terms.
 */
package com.emc.d2fs.dctm.search;

import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.search.ID2cQuery;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

public class SimpleSearch extends AbstractSearch implements ID2Search
{

	/**
	 * Create the search query and save it as the last search
	 * 
	 * @param d2fsContext
	 * @param searchTerm
	 * @return always true
	 * @throws Exception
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

		// Request attributes overwrite parser values before any flag is read, so a passed
		// "isFilterSearch" decides which branch runs below.
		for (Attribute attribute : parameters)
		{
			parameterParser.setParameter(attribute.getName(), attribute.getValue());
		}

		boolean isFilterSearch = parameterParser.getBooleanParameter("isFilterSearch", false);
		String currentFolderId = parameterParser.getStringParameter("currentFolderId", "");
		String currentFolderPath = parameterParser.getStringParameter("currentFolderPath", "");
		// HTML entities are decoded first, then only the first "//" collapses, e.g.
		// "//Cabinet/Sub" becomes "/Cabinet/Sub".
		currentFolderPath = StringEscapeUtils.unescapeHtml4(currentFolderPath);
		if (currentFolderPath != null && !currentFolderPath.isEmpty())
		{
			currentFolderPath = currentFolderPath.replaceFirst("//", "/");
		}
		boolean isDescend = parameterParser.getBooleanParameter("isDescend", true);

		List<String> previousSearchTerm = null;

		if (!isFilterSearch)
		{
			List<String> listColumns = getListColumns(d2fsContext);
			// The first configured column becomes the sort column, so the column list must hold at
			// least one entry.
			String orderBy = listColumns.get(0);

			Set<String> typeNames = filterType(session);

			// An empty type set is reported through the exception manager as the "noSearchConfig"
			// warning.
			if (typeNames.isEmpty())
				D2fsExceptionManager.throwD2WarningException(d2fsContext, "noSearchConfig", null);

			boolean bUsingMultipleSearchTypes = typeNames.size() > 1;

			String simpleSearchDql = D2fsOptions.getInstance().getSimpleSearchDql();

			StringBuilder sWhere = getWhereClauseFromType(typeNames);
			// A non-empty type restriction is wrapped and given a trailing " and ", e.g. "X"
			// becomes "(X) and ", so later parts can be appended directly.
			if (sWhere.length() != 0)
				sWhere.insert(0, "(").append(")").append(" and ");

			// requires that the appropriate characters are escaped
			String escSearchTerm = searchTerm.replaceAll("/", "//").replaceAll("_", "/_");
			// "/" is the escape character declared in each like clause, so "_" and "%" in the term
			// match literally, for example "a_b%" becomes "a/_b/%". This escaped form feeds both
			// the configured DQL and the built condition.
			escSearchTerm = escSearchTerm.replaceAll("%", "/%");

			List<String> listFolders = new ArrayList<String>();
			listFolders = setCurrentFolderPath(currentFolderId, currentFolderPath, session, listFolders);

			String sDQLFolder = "";
			// Each non-empty folder path becomes a folder() test joined by " or ", with descend
			// added when isDescend is true; e.g. folders "/A" and "/B" give " (folder('/A',
			// descend)) or  (folder('/B', descend))".
			for (int i = 0; i < listFolders.size(); i++)
			{
				String sFolder = listFolders.get(i);
				if (sFolder.length() > 0)
				{
					if (sDQLFolder.length() > 0)
						sDQLFolder += " or ";

					if (isDescend)
					{
						sDQLFolder += (" (folder('" + StringUtil.escapeQuote(sFolder) + "'" + ", descend))");
					} else
					{
						sDQLFolder += (" (folder('" + StringUtil.escapeQuote(sFolder) + "'" + "))");
					}
				}
			}

			// if a folder has been selected, the folder restriction goes before the search condition
			if (sDQLFolder.length() > 0)
				sWhere.append("(" + sDQLFolder + ")" + " and ");

			// A configured query template replaces the built like group; the type and folder
			// prefixes are still kept in front of it.
			if (simpleSearchDql != null)
			{
				// replace the dollar items of the configured DQL
				Map<String, Object> attributes = new HashMap<String, Object>();
				// The term is like-escaped and quote-escaped but not upper-cased here, so case
				// handling is left to the template.
				attributes.put("search_term", StringUtil.escapeQuote(escSearchTerm));
				String dql = D2DollarReplace.getString(simpleSearchDql, attributes);

				sWhere.append(dql);

				// Passing null starts a fresh history of search terms for this new search.
				previousSearchTerm = refreshPreviousSrchTerms(searchTerm, null, isFilterSearch);

				// A plain attribute search stores empty full-text operator, words and clause, and
				// no facets.
				saveLastSearch(session, new ArrayList<String>(typeNames), sWhere.toString(), orderBy, "", "", "",
						listFolders, isDescend, listColumns, new ArrayList<String>(), previousSearchTerm);
				return true;

			} else
			{

				// Both branches escape, upper-case and append the same like group and save the
				// same values; the number of types does not change the result.
				if (bUsingMultipleSearchTypes)
				{
					// The like-escaped term is upper-cased to match the UPPER() columns, so "_"
					// and "%" typed by the user match literally.
					String encodedUCaseTerm = StringUtil.escapeQuote(escSearchTerm).toUpperCase();

					buildCondition(sWhere, encodedUCaseTerm);

					previousSearchTerm = refreshPreviousSrchTerms(searchTerm, null, isFilterSearch);
					saveLastSearch(session, new ArrayList<String>(typeNames), sWhere.toString(), orderBy, "", "", "",
							listFolders, isDescend, listColumns, new ArrayList<String>(), previousSearchTerm);
					return true;
				} else
				{
					String encodedUCaseTerm = StringUtil.escapeQuote(escSearchTerm).toUpperCase();

					buildCondition(sWhere, encodedUCaseTerm);

					previousSearchTerm = refreshPreviousSrchTerms(searchTerm, null, isFilterSearch);
					saveLastSearch(session, new ArrayList<String>(typeNames), sWhere.toString(), orderBy, "", "", "",
							listFolders, isDescend, listColumns, new ArrayList<String>(), previousSearchTerm);
					return true;
				}

			}
		} else
		{

			// Only a stored last search that is an ID2cQuery is narrowed; otherwise nothing
			// changes and true is still returned.
			ID2cQueryCommon lastQuery = getLastSearchObject(session);

			if (lastQuery != null && lastQuery instanceof ID2cQuery)
			{
				ID2cQuery query = (ID2cQuery) lastQuery;

				previousSearchTerm = query.getPreviousSrchTerms();

				StringBuilder sWhere = new StringBuilder();
				String previousCondition = query.getCondition();
				sWhere.append(previousCondition);

				// Same escaping as a new search in one expression, e.g. "50%_x" becomes "50/%/_X"
				// after upper-casing.
				String encodedUCaseTerm = StringUtil.escapeQuote(
						searchTerm.replaceAll("/", "//").replaceAll("_", "/_").replaceAll("%", "/%")).toUpperCase();

				// " and " is added only after a non-empty stored condition, so an empty one leaves
				// just the new like group.
				if (!StringUtil.isNullOrEmpty(previousCondition))
					sWhere = sWhere.append(" and ");

				buildCondition(sWhere, encodedUCaseTerm);

				// The new term is merged with the terms read from the stored query before its
				// condition and term list are saved back.
				previousSearchTerm = refreshPreviousSrchTerms(searchTerm, previousSearchTerm, isFilterSearch);

				query.setCondition(sWhere.toString());
				query.setPreviousSrchTerms(previousSearchTerm);
				query.save();
			}

		}

		return true;
	}

	/**
	 * Appends one parenthesised OR group testing the term as a substring of title, subject,
	 * object_name or any keywords value, each declaring "/" as the like escape. The caller must
	 * pass a term already like-escaped, quote-escaped and upper-cased; e.g. "A/_B" yields
	 * "UPPER(title) like '%A/_B%' escape '/'" and three similar tests.
	 */
	private void buildCondition(StringBuilder sWhere, String encodedUCaseTerm)
	{
		sWhere.append(" (UPPER(title) like '%").append(encodedUCaseTerm).append("%' escape '/'");
		sWhere.append(" or UPPER(subject) like '%").append(encodedUCaseTerm).append("%' escape '/'");
		sWhere.append(" or UPPER(object_name) like '%").append(encodedUCaseTerm).append("%' escape '/'");
		sWhere.append(" or any UPPER(keywords) like '%").append(encodedUCaseTerm).append("%' escape '/')");
	}

}
