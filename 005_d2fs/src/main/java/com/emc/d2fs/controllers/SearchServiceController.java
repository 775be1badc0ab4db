/*
 * Exposes the search operations of an ISearchService as JSON endpoints under /search. Each handler
 * reads a request body, passes its fields to one service method and wraps the return value in a
 * matching response object. Every handler follows the same pattern: build an empty response, fill
 * it inside a try block, and return it. A D2fsException from the service is logged and rethrown.
 * Any other exception is logged and swallowed, so the caller receives a response that was never
 * filled in. The injected service is the only state, and all requests share it.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ISearchService;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.services.search_service.CreateSearchCategoryRequest;
import com.emc.d2fs.services.search_service.CreateSearchCategoryResponse;
import com.emc.d2fs.services.search_service.DuplicateSearchAsLastSearchRequest;
import com.emc.d2fs.services.search_service.DuplicateSearchAsLastSearchResponse;
import com.emc.d2fs.services.search_service.GetLastSearchQueryTermRequest;
import com.emc.d2fs.services.search_service.GetLastSearchQueryTermResponse;
import com.emc.d2fs.services.search_service.GetQuickSearchContentRequest;
import com.emc.d2fs.services.search_service.GetQuickSearchContentResponse;
import com.emc.d2fs.services.search_service.GetQuickSearchContentWithOptionRequest;
import com.emc.d2fs.services.search_service.GetQuickSearchMultiContentRequest;
import com.emc.d2fs.services.search_service.GetQuickSearchMultiContentResponse;
import com.emc.d2fs.services.search_service.GetSearchAssistanceValuesRequest;
import com.emc.d2fs.services.search_service.GetSearchAssistanceValuesResponse;
import com.emc.d2fs.services.search_service.GetSearchAttributesRequest;
import com.emc.d2fs.services.search_service.GetSearchAttributesResponse;
import com.emc.d2fs.services.search_service.GetSearchConditionsRequest;
import com.emc.d2fs.services.search_service.GetSearchConditionsResponse;
import com.emc.d2fs.services.search_service.LoadSearchAttributesRequest;
import com.emc.d2fs.services.search_service.LoadSearchAttributesResponse;
import com.emc.d2fs.services.search_service.RunDQLSearchRequest;
import com.emc.d2fs.services.search_service.RunDQLSearchResponse;
import com.emc.d2fs.services.search_service.RunQueryFormRequest;
import com.emc.d2fs.services.search_service.RunQueryFormResponse;
import com.emc.d2fs.services.search_service.RunTempDQLSearchRequest;
import com.emc.d2fs.services.search_service.RunTempDQLSearchResponse;
import com.emc.d2fs.services.search_service.SaveSearchRequest;
import com.emc.d2fs.services.search_service.SaveSearchResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SearchServiceController extends AbstractController {

	/**
	 * Common prefix for every mapping below; changing it moves all fourteen endpoints together.
	 */
	private static final String NS_URI_SEARCH = "/search";
	
	/**
	 * The three quick-search paths are mapped to PUT, while every other path in this class is
	 * mapped to POST. A client that uses the other verb is turned away by Spring before any
	 * handler runs.
	 */
	private static final String GET_QUICKSEARCH_CONTENT = NS_URI_SEARCH+"/getQuickSearchContent";
	
	private static final String GET_QUICKSEARCH_CONTENT_WITH_OPTION = NS_URI_SEARCH+"/getQuickSearchContentWithOption";

	private static final String GET_QUICKSEARCH_MULTI_CONTENT = NS_URI_SEARCH+"/getQuickSearchMultiContent";
	
	private static final String RUN_QUERY_FORM = NS_URI_SEARCH+"/runQueryForm";
	
	private static final String RUN_DQL_SEARCH = NS_URI_SEARCH+"/runDQLSearch";
	
	private static final String RUN_TEMPDQL_SEARCH = NS_URI_SEARCH+"/runTempDQLSearch";

	private static final String GET_SEARCH_ATTRIBUTES = NS_URI_SEARCH+"/getSearchAttributes";
	
	private static final String GET_SEARCH_CONDITIONS = NS_URI_SEARCH+"/getSearchConditions";
	
	private static final String GET_SEARCH_ASSISTANCE_VALUES = NS_URI_SEARCH+"/getSearchAssistanceValues";
	
	private static final String LOAD_SEARCH_ATTRIBUTES = NS_URI_SEARCH+"/loadSearchAttributes";
	
	private static final String SAVE_SEARCH = NS_URI_SEARCH+"/saveSearch";

	private static final String GET_LAST_SEARCH_QUERY_TERM = NS_URI_SEARCH+"/getLastSearchQueryTerm";
	
	private static final String CREATE_SEARCH_CATEGORY = NS_URI_SEARCH+"/createSearchCategory";

	private static final String DUPLICATE_AS_LAST_SEARCH = NS_URI_SEARCH+"/duplicateSearchAsLastSearch";
	
	/**
	 * Set once by constructor injection and used by every handler. The controller keeps no other
	 * state, so concurrent requests share only this service.
	 */
	private final ISearchService service;

	@Autowired
	public SearchServiceController(ISearchService searchService) {
		this.service = searchService;
	}

	/**
	 * Forwards the context and search value to getQuickSearchContent. The multi-content handler
	 * below has the same Java name; the two are overloads told apart by parameter type, and Spring
	 * reaches each one through its own path.
	 */
	@RequestMapping(value=GET_QUICKSEARCH_CONTENT,method=RequestMethod.PUT)
	public @ResponseBody GetQuickSearchContentResponse handleGetContentRootRequest(@RequestBody final GetQuickSearchContentRequest request) throws D2fsException{
		final GetQuickSearchContentResponse response = new GetQuickSearchContentResponse();
		try {
			response.setResult(this.service.getQuickSearchContent(request.getContext(), request.getSearch()));
		} catch (final Exception e) {
			LOG.error("{}", e);
			// The instanceof check lets the service's own error type travel on to the caller,
			// while other failures, such as a NullPointerException, stop here and the method falls
			// through to return the empty response.
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}
		return response;
	}
	
	/**
	 * Forwards a search term and attributes instead of a single search value. It answers with the
	 * same GetQuickSearchContentResponse type, so clients parse both quick-search endpoints alike.
	 */
	@RequestMapping(value=GET_QUICKSEARCH_CONTENT_WITH_OPTION,method=RequestMethod.PUT)
	public @ResponseBody GetQuickSearchContentResponse handleGetQuickSearchContentWithOptionRequest(@RequestBody final GetQuickSearchContentWithOptionRequest request) throws D2fsException{
		final GetQuickSearchContentResponse response = new GetQuickSearchContentResponse();
		try {
			response.setResult(this.service.getQuickSearchContentWithOption(request.getContext(), request.getSearchTerm(), request.getAttributes()));
		} catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}
		return response;
	}	

	/**
	 * Forwards the id and attributes, together with the context, to runQueryFormSearch. The
	 * controller checks none of them.
	 */
	@RequestMapping(value=RUN_QUERY_FORM,method=RequestMethod.POST)
	public @ResponseBody RunQueryFormResponse handleRunQueryFormRequest(@RequestBody final RunQueryFormRequest request) throws D2fsException{
		final RunQueryFormResponse response = new RunQueryFormResponse();
		try {
			response.setResult(this.service.runQueryFormSearch(request.getContext(), request.getId(), request.getAttributes()));
		} catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}
		return response;
	}

	/**
	 * No query is built here; whatever the attributes hold reaches runDQLSearch as it is.
	 */
	@RequestMapping(value=RUN_DQL_SEARCH,method=RequestMethod.POST)
	public @ResponseBody RunDQLSearchResponse handleRunDQLSearchRequest(@RequestBody final RunDQLSearchRequest request) throws D2fsException{
		final RunDQLSearchResponse response = new RunDQLSearchResponse();
		try {
			response.setResult(this.service.runDQLSearch(request.getContext(), request.getAttributes()));
		} catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}
		return response;
	}
	
	/**
	 * Same shape as the DQL search handler, but it calls runTempDQLSearch. The two differ only in
	 * the service method they choose.
	 */
	@RequestMapping(value=RUN_TEMPDQL_SEARCH,method=RequestMethod.POST)
	public @ResponseBody RunTempDQLSearchResponse handleRunTempDQLSearchRequest(@RequestBody final RunTempDQLSearchRequest request) throws D2fsException{
		final RunTempDQLSearchResponse response = new RunTempDQLSearchResponse();
		try {
			response.setResult(this.service.runTempDQLSearch(request.getContext(), request.getAttributes()));
		} catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}
		return response;
	}
	
	/**
	 * Takes a list of contexts instead of one, so one search value goes to getSearchMultiContent
	 * for all of them in a single call.
	 */
	@RequestMapping(value=GET_QUICKSEARCH_MULTI_CONTENT,method=RequestMethod.PUT)
	public @ResponseBody GetQuickSearchMultiContentResponse handleGetContentRootRequest(@RequestBody final GetQuickSearchMultiContentRequest request) throws D2fsException{
		final GetQuickSearchMultiContentResponse response = new GetQuickSearchMultiContentResponse();
		try {
			response.setResult(this.service.getSearchMultiContent(request.getContexts(), request.getSearch()));
		} catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}
		return response;
	}		

	/**
	 * The options are appended to the list the response already holds, not set, so this relies on
	 * getAttributes returning a usable list. A null list from the service makes addAll throw
	 * NullPointerException inside the try; since that is no D2fsException, the attributes stay
	 * empty.
	 */
	@RequestMapping(value=GET_SEARCH_ATTRIBUTES,method=RequestMethod.POST)
	public @ResponseBody GetSearchAttributesResponse handleGetSearchAttributesRequest(@RequestBody final GetSearchAttributesRequest request) throws D2fsException{
		final GetSearchAttributesResponse response = new GetSearchAttributesResponse();
		try {
			final List<Option> attribs = this.service.getSearchAttributes(request.getContext(), request.getSearchTypes());
			response.getAttributes().addAll(attribs);
		} catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}
		return response;
	}		

	/**
	 * Narrower than the attributes call: the chosen attribute is passed along with the search
	 * types, and the returned options are appended to the response's conditions list.
	 */
	@RequestMapping(value=GET_SEARCH_CONDITIONS,method=RequestMethod.POST)
	public @ResponseBody GetSearchConditionsResponse handleGetSearchConditionsRequest(@RequestBody final GetSearchConditionsRequest request) throws D2fsException{
		final GetSearchConditionsResponse response = new GetSearchConditionsResponse();
		try {
			final List<Option> conditions = this.service.getSearchConditions(request.getContext(), request.getSearchTypes(), request.getAttribute());
			response.getConditions().addAll(conditions);
		} catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}
		return response;
	}		

	
	/**
	 * Adds a filter to the search types and attribute. An empty list from the service yields an
	 * empty values list, not an error.
	 */
	@RequestMapping(value=GET_SEARCH_ASSISTANCE_VALUES,method=RequestMethod.POST)
	public @ResponseBody GetSearchAssistanceValuesResponse handleGetSearchAssistanceValuesRequest(@RequestBody final GetSearchAssistanceValuesRequest request) throws D2fsException{
		final GetSearchAssistanceValuesResponse response = new GetSearchAssistanceValuesResponse();
		try {
			final List<Option> values = this.service.getSearchAssistanceValues(request.getContext(), request.getSearchTypes(), request.getAttribute(), request.getFilter());
			response.getValues().addAll(values);
		} catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}
		return response;
	}
	
	
	/**
	 * Unlike getSearchAttributes, the service result goes straight into addAll without a local
	 * variable, and it behaves the same way on a null or empty list.
	 */
	@RequestMapping(value=LOAD_SEARCH_ATTRIBUTES,method=RequestMethod.POST)
	public @ResponseBody LoadSearchAttributesResponse handleLoadSearchAttributesRequest(@RequestBody final LoadSearchAttributesRequest request) throws D2fsException{
		final LoadSearchAttributesResponse response = new LoadSearchAttributesResponse();
		try {
			response.getAttributes().addAll(this.service.loadSearchAttributes(request.getContext(), request.getSearchTypes()));
		} catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}
		return response;
	}	
	
	/**
	 * The service's return value is stored as the response's node rather than in a result field.
	 */
	@RequestMapping(value=SAVE_SEARCH,method=RequestMethod.POST)
	public @ResponseBody SaveSearchResponse handleSaveSearchRequest(@RequestBody final SaveSearchRequest request) throws D2fsException{
		final SaveSearchResponse response = new SaveSearchResponse();
		try {
			response.setNode(this.service.saveSearch(request.getContext(), request.getAttributes()));
		} catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}
		return response;
	}	

	/**
	 * Needs only the context; the term the service returns is copied into the response unchanged.
	 */
	@RequestMapping(value=GET_LAST_SEARCH_QUERY_TERM,method=RequestMethod.POST)
	public @ResponseBody GetLastSearchQueryTermResponse handleGetLastSearchQueryTermRequest(@RequestBody final GetLastSearchQueryTermRequest request) throws D2fsException{
		final GetLastSearchQueryTermResponse response = new GetLastSearchQueryTermResponse();
		try {
			response.setSearchQueryTerm(this.service.getLastSearchQueryTerm(request.getContext()));
		} catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}
		return response;
	}
	
	/**
	 * Forwards the object name, title and attributes to createSearchCategory and stores its return
	 * value as the result.
	 */
	@RequestMapping(value=CREATE_SEARCH_CATEGORY,method=RequestMethod.POST)
	public @ResponseBody CreateSearchCategoryResponse handleCreateSearchCategory (@RequestBody final CreateSearchCategoryRequest request) throws D2fsException{
		final CreateSearchCategoryResponse response = new CreateSearchCategoryResponse();
		try {
			response.setResult(this.service.createSearchCategory(request.getContext(), request.getObjectName(), request.getTitle(), request.getAttributes()));
		} catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}
		return response;
	}
	
	/**
	 * Shares its Java name with the handler above as an overload on the request type. It calls
	 * duplicateSearchAsLastSearch with the context and id.
	 */
	@RequestMapping(value=DUPLICATE_AS_LAST_SEARCH,method=RequestMethod.POST)
	public @ResponseBody DuplicateSearchAsLastSearchResponse handleCreateSearchCategory (@RequestBody final DuplicateSearchAsLastSearchRequest request) throws D2fsException{
		final DuplicateSearchAsLastSearchResponse response = new DuplicateSearchAsLastSearchResponse();
		try {
			response.setResult(this.service.duplicateSearchAsLastSearch(request.getContext(), request.getId()));
		} catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}
		return response;
	}
}
