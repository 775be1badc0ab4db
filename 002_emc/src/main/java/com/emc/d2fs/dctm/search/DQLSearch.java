/*
 * Builds a DQL statement from the request's dql parameter and stores it as one of the user's saved
 * queries, named lastSearch by createSearch and tempSearch by createTempDQLSearch. Input that does
 * not start with select, or starts with select while is_default_colnames is true, is given a fixed
 * select list, which replaces any list it had. The saved query is reused when its DQL text is
 * identical; otherwise a new one is saved and given the user's search column preferences. When
 * full text is enabled but the DQL has no document-contains clause, the score column is then
 * removed.
 */
package com.emc.d2fs.dctm.search;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.D2cQueryDql;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2.api.config.search.ID2cQueryDql;
import com.emc.d2fs.dctm.content.AbstractContent;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * core search procedure using dql, and save to d2c_query_dql
 * 
 * 
 */
public class DQLSearch extends AbstractSearch implements ID2Search {

	/**
	 * Request parameter holding either a whole DQL statement or only the part after 'from'; it is
	 * read with an empty-string default, and an empty value still gets the fixed select prefix.
	 */
	public static final String PARAM_DQL = "dql";
	/**
	 * Boolean request parameter, default false; when true, a statement that starts with select
	 * loses its own select list in favour of the fixed one.
	 */
	public static final String PARAM_IS_DEFAULT_COLNAMES = "is_default_colnames";

	/**
	 * Finds the first 'from' as a whole word in any case, so a name such as 'fromage' does not
	 * match; for "select a from dm_document" this returns 9, and the caller adds 4 and trims to
	 * keep "dm_document".
	 */
	private static int indexOfFrom(String dql) {
		Matcher m = Pattern.compile("(?i)\\bfrom\\b").matcher(dql);
		return m.find() ? m.start() : -1;
	}

	/**
	 * execution of search using the dql given in the parameters, saved as the
	 * last search of the user
	 */
	@Override
	public boolean createSearch(D2fsContext d2fsContext) throws Exception {

		IDfSession session = d2fsContext.getSession();
		ParameterParser parameterParser = d2fsContext.getParameterParser();
		
		String dql = parameterParser.getStringParameter(PARAM_DQL, "");
		boolean isDefaultColNames = parameterParser.getBooleanParameter(
				PARAM_IS_DEFAULT_COLNAMES, false);

		// The condition reduces to "not a select, or flag set": "dm_document where x=1" is
		// prefixed, "select a from t" with the flag false is kept unchanged, and "select a from t"
		// with the flag true is cut to "t" and then prefixed.
		if (!dql.toLowerCase().startsWith("select") || 
				(dql.toLowerCase().startsWith("select") && isDefaultColNames)) {

			if (dql.toLowerCase().startsWith("select") && isDefaultColNames) {
				// drop the select list, keep what follows 'from'
				dql = dql.substring(
						indexOfFrom(dql) + "from".length())
						.trim();
			}

			StringBuffer strbuff = new StringBuffer();
			// Fixed list of 14 columns, headed by r_object_id and upper(object_name); the
			// remaining DQL is appended after " from ".
			strbuff.append("select ")
					.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,")
					.append("a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,")
					.append("r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference")
					.append(" from ").append(dql);

			dql = strbuff.toString();
		}

		LOG.debug("dql formed:" + dql);

		// get currently last query (search) by this user
		// if dql is completely the same, do not save it, just reuse it
		ID2cQueryDql lastSearch = null;
		// A query that is not found is not an error: lastSearch stays null, which makes the branch
		// below save a new query.
		try {
			lastSearch = D2cQueryDql.getInstanceByNameAndUser(
					session,
					"lastSearch");
		} catch (C6ObjectNotFoundByNameException e) {
			// ignore it
		}

		ID2QueryConfig config = D2QueryConfig.getInstance(session);

		IDfId queryId = null;		
		if(lastSearch!=null) queryId=lastSearch.getObjectId();
		ID2cQueryDql queryDql = lastSearch;

		// Reuse needs an exact, case-sensitive match of the whole DQL text, so a change in spacing
		// or case alone creates a new saved query.
		if (lastSearch == null || !lastSearch.getDql().equals(dql.toString())) {
			queryId = D2cQueryDql
					.saveD2QuerySearch(
							session,
							"",
							null,
							dql,
							true,
							true,
							false,
							false);
			if (queryId != null) {
				// Columns come from the user's preferences for the search context, not from the
				// select list built above.
				queryDql = (ID2cQueryDql) session.getObject(queryId);
				List<String> colNamesFetched = d2fsContext.getPreferences()
						.getColNames(AbstractContent.getContextColPref(d2fsContext, "search"));
				LOG.debug("colNamesFetched=" + colNamesFetched);
				// score is kept only when full text is enabled, because only a full-text query can
				// supply it.
				if (colNamesFetched.contains("score") && !config.isFullTextEnabled()){
					colNamesFetched.remove("score");
				}	
				LOG.debug("colNamesFetched after pre-processing=" + colNamesFetched);
				queryDql.setCustomColNames(colNamesFetched);
				queryDql.save();
				LOG.debug("queryDql=" + queryDql.getDql());
			}
		}

		//to remove score column anyway if search document contains is not in dql 
		if (config.isFullTextEnabled() && queryDql.getDql()!=null && 
				!queryDql.getDql().contains("search document contains") &&
				!queryDql.getDql().contains("SEARCH DOCUMENT CONTAINS")){
			// This runs for both a reused and a newly saved query, and it matches the clause only
			// in all-lowercase or all-uppercase spelling; any other casing leaves score in place.
			List<String> colNamesFetchedDQL = queryDql.getColNames();			
			if (colNamesFetchedDQL.contains("score")){
				colNamesFetchedDQL.remove("score");
			}
			queryDql.setCustomColNames(colNamesFetchedDQL);
			queryDql.save();
			LOG.debug("queryDql=" + queryDql.getDql() + ",columns:"
					+ queryDql.getColNames());
		}

		return true;
	}

	/**
	 * Same steps as createSearch, but the query is named tempSearch and is saved through
	 * saveTempD2QuerySearch with a different set of flags.
	 */
	@Override
	public boolean createTempDQLSearch(D2fsContext d2fsContext) throws Exception {

		IDfSession session = d2fsContext.getSession();
		ParameterParser parameterParser = d2fsContext.getParameterParser();
		
		String dql = parameterParser.getStringParameter(PARAM_DQL, "");
		boolean isDefaultColNames = parameterParser.getBooleanParameter(
				PARAM_IS_DEFAULT_COLNAMES, false);

		if (!dql.toLowerCase().startsWith("select") || 
				(dql.toLowerCase().startsWith("select") && isDefaultColNames)) {

			if (dql.toLowerCase().startsWith("select") && isDefaultColNames) {
				// drop the select list, keep what follows 'from'
				dql = dql.substring(
						indexOfFrom(dql) + "from".length())
						.trim();
			}

			StringBuffer strbuff = new StringBuffer();
			strbuff.append("select ")
					.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,")
					.append("a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,")
					.append("r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference")
					.append(" from ").append(dql);

			dql = strbuff.toString();
		}

		LOG.debug("dql formed:" + dql);

		// get current temp query (search) by this user
		// if dql is completely the same, do not save it, just reuse it
		ID2cQueryDql tempSearch = null;
		try {
			tempSearch = D2cQueryDql.getInstanceByNameAndUser(
					session,
					"tempSearch");
		} catch (C6ObjectNotFoundByNameException e) {
			// ignore it
		}

		ID2QueryConfig config = D2QueryConfig.getInstance(session);

		IDfId queryId = null;		
		if(tempSearch!=null) queryId=tempSearch.getObjectId();
		ID2cQueryDql queryDql = tempSearch;

		// As in createSearch, only a missing tempSearch or a DQL text that differs from its own
		// triggers a new save.
		if (tempSearch == null || !tempSearch.getDql().equals(dql.toString())) {
			queryId = D2cQueryDql
					.saveTempD2QuerySearch(
							session,
							"",
							null,
							dql,
							true,
							false,
							false,
							false);
			if (queryId != null) {
				queryDql = (ID2cQueryDql) session.getObject(queryId);
				List<String> colNamesFetched = d2fsContext.getPreferences()
						.getColNames(AbstractContent.getContextColPref(d2fsContext, "search"));
				LOG.debug("colNamesFetched=" + colNamesFetched);
				if (colNamesFetched.contains("score") && !config.isFullTextEnabled()){
					colNamesFetched.remove("score");
				}	
				LOG.debug("colNamesFetched after pre-processing=" + colNamesFetched);
				queryDql.setCustomColNames(colNamesFetched);
				queryDql.save();
				LOG.debug("queryDql=" + queryDql.getDql());
			}
		}

		//to remove score column anyway if search document contains is not in dql 
		if (config.isFullTextEnabled() && queryDql.getDql()!=null && 
				!queryDql.getDql().contains("search document contains") &&
				!queryDql.getDql().contains("SEARCH DOCUMENT CONTAINS")){
			List<String> colNamesFetchedDQL = queryDql.getColNames();			
			if (colNamesFetchedDQL.contains("score")){
				colNamesFetchedDQL.remove("score");
			}
			queryDql.setCustomColNames(colNamesFetchedDQL);
			queryDql.save();
			LOG.debug("queryDql=" + queryDql.getDql() + ",columns:"
					+ queryDql.getColNames());
		}

		return true;
	}

}
