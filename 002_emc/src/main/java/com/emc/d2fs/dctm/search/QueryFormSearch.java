package com.emc.d2fs.dctm.search;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.search.D2QueryFormConfig;
import com.emc.d2.api.config.modules.search.ID2QueryFormConfig;
import com.emc.d2.api.config.search.D2cQueryForm;
import com.emc.d2.api.config.search.ID2cQuery;
import com.emc.d2.api.dollaritem.D2DollarDataResolver;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryFormSearch extends AbstractSearch implements ID2Search {

	/**
	 * Request parameter naming the query form configuration; it is read without a default.
	 */
	public static String PARAM_CONFIG = "config";
	public static final String PARAM_LIST = "list";
	public static final String PARAM_IS_ASYNCHRONOUS = "is_asynchronous";
	public static final String PARAM_SEARCH_NAME = "search_name";

	/**
	 * execution of search using query_form config
	 */
	@Override
	public boolean createSearch(D2fsContext d2fsContext) throws Exception {

		ParameterParser parameterParser = d2fsContext.getParameterParser();
		IDfSession session = d2fsContext.getSession();
		
		String configName = parameterParser.getStringParameter(PARAM_CONFIG);
		Map<String, Object> values = new HashMap<String, Object>();
		String sSearchName = parameterParser.getStringParameter(
				PARAM_SEARCH_NAME, "");
		// Always false on this path; it is passed through to saveD2cQuery unchanged.
		boolean isAsynchronous = false;
		List<String> attributes = parameterParser.getListParameter(PARAM_LIST);

		// Each name in the list parameter is itself a request parameter name, and a missing one is
		// stored as an empty string.
		for (int i = 0; i < attributes.size(); i++) {
			String attribute = attributes.get(i);
			String attrValue = parameterParser.getStringParameter(attribute,
					"");
			// multiple values are separated by '\u00ac'
			if (attrValue != null
					&& attrValue.indexOf("\u00ac") != -1) {
				values.put(attribute,
						StringUtil.split(attrValue,
								"\u00ac"));
			} else {
				values.put(attribute, attrValue);
			}
		}
		
		ID2QueryFormConfig queryFormConfig = D2QueryFormConfig
				.getInstanceByName(session, configName);
		
		// Chooses between saving the form as-is with the user's columns and building a full query
		// object from the configuration.
		boolean isXploreQueryType = queryFormConfig.isXploreType();
				
		if (!isXploreQueryType) { //GENERIC SAVED SEARCHES
			List<String> listColumns = getListColumns(d2fsContext);
			D2cQueryForm.saveD2QueryForm(session, sSearchName, configName,
					values, listColumns);
		} else {
			saveD2cQueryFromD2QueryForm(
					d2fsContext, queryFormConfig, 
					sSearchName, isAsynchronous, values);
		}
		
		return true;
	}
	
	//auxiliary call
	private IDfId saveD2cQueryFromD2QueryForm(
			D2fsContext d2fsContext, ID2QueryFormConfig queryFormConfig, 
			String sSearchName, boolean isAsynchronous, 
			Map<String, Object> values) throws Exception {

		// Only the four boolean flags read below come from the request; all search settings come
		// from queryFormConfig.
		ParameterParser parameterParser = d2fsContext.getParameterParser();
		IDfSession session = d2fsContext.getSession();
		
		// HEADER
		List<String> typeNames = queryFormConfig
				.getSearchTypeNames();

		// CONDITION LISTS
		List<String> listAttr = queryFormConfig
				.getConditionAttributeNameList();
		List<String> listOperator = queryFormConfig
				.getConditionOperatorList();
		List<String> listLogical = queryFormConfig
				.getConditionLogicalList();
		List<String> listValue = queryFormConfig
				.getConditionAttributeValueList();
		List<String> listBracketOpen = queryFormConfig
				.getConditionOpenBracketList();
		List<String> listBracketClose = queryFormConfig
				.getConditionCloseBracketList();
		
		// COLUMN LISTS
		List<String> listColumns = queryFormConfig.getColNames();

		// FOLDER LISTS
		List<String> listFolders = queryFormConfig
				.getFolderPathList();
		boolean bDescend = queryFormConfig.isDescend();
		boolean allVersions = queryFormConfig.isAllVersions();
		boolean isCaseSensitive = queryFormConfig.isCaseSensitive();
		
		// FULLTEXT CONDITION
		String sFullTextOperator = queryFormConfig
				.getFullTextOperator();
		String sFullTextWords = queryFormConfig
				.getFullTextWords();
		
		// SORT BY
		String orderBy = queryFormConfig.getOrderBy();
		String direction = queryFormConfig.getOrderByDirection();
		
		// FACET LIST
		List<String> facets = queryFormConfig
				.getFacets();
	
		// HANDLE DOLLAR PARAMETERS SUPPORT
		D2DollarDataResolver dollarResolver = new D2DollarDataResolver(session);
		// The collected form values feed the dollar resolver, which saveD2cQuery receives as its
		// last argument.
		dollarResolver.put(values);

		boolean isFilter =	parameterParser.getBooleanParameter("is_filter", false);
		boolean isPublic = parameterParser.getBooleanParameter("share_search", false);
		boolean isWizard = parameterParser.getBooleanParameter("wizard_search", false);
		boolean bOverwrite = parameterParser.getBooleanParameter("overwrite", false);
		
		// The saved query is always placed under the lastSearch folder id, whatever search name is
		// used.
		String folderId = "lastSearch";
		
		// The asynchronous name keeps the name as given, which may be empty, while an empty search
		// name falls back to "lastSearch" for the saved query.
		String sAsyncSearchName = sSearchName;
		if(StringUtil.isNullOrEmpty(sSearchName)){
			sSearchName = "lastSearch";
		}				
		
		// The returned id can be null or a null id; both skip the config update below.
		IDfId queryId = SaveSearch.saveD2cQuery(
				d2fsContext, typeNames, allVersions, isFilter, isCaseSensitive, isPublic, isWizard,
				bOverwrite, isAsynchronous, sSearchName, sAsyncSearchName, sFullTextOperator, sFullTextWords, listFolders,
				listColumns, bDescend, listAttr, listOperator, listLogical, listValue, listBracketOpen,
				listBracketClose, facets, orderBy, direction, folderId, dollarResolver);

		// keep the query form config on the saved query
		if (queryId != null && !queryId.isNull()) {
			// Only an object that is an ID2cQuery gets the configuration recorded, so that the
			// query stays linked to the form that produced it.
			IDfSysObject sysObject = (IDfSysObject) session.getObject(queryId);
			if (sysObject != null && sysObject instanceof ID2cQuery) {
				ID2cQuery query = (ID2cQuery) sysObject;
				if (query != null) {
					query.setConfig(queryFormConfig.getObjectName(), queryFormConfig
							.getTypeName());
					query.save();
				}
			}
		}
		
		// The id of the saved query, or null or a null id when nothing was saved.
		return queryId;
	}

}
