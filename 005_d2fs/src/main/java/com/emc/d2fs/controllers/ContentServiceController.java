/*
 * Serves document lists and related lookups from IContentService over POST endpoints under
 * "/content". Most handlers unpack named fields from a JSON request object, forward them
 * positionally to one service method, and store the returned items in the matching response. One
 * route instead carries content type, id, view mode and child check in the URL path and takes only
 * a context as its body. Errors follow the shared pattern: D2fsException is logged and rethrown,
 * while other exceptions are logged and the response is returned as it stood.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IContentService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.d2_allowed_files.AllowedFiles;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.services.content_service.GetAllowedFilesRequest;
import com.emc.d2fs.services.content_service.GetAllowedFilesResponse;
import com.emc.d2fs.services.content_service.GetContentRequest;
import com.emc.d2fs.services.content_service.GetContentResponse;
import com.emc.d2fs.services.content_service.GetDQLContentFromConfigNameRequest;
import com.emc.d2fs.services.content_service.GetDQLContentFromConfigNameResponse;
import com.emc.d2fs.services.content_service.GetDQLContentRequest;
import com.emc.d2fs.services.content_service.GetDQLContentResponse;
import com.emc.d2fs.services.content_service.GetDoclistFilterOptionsRequest;
import com.emc.d2fs.services.content_service.GetDoclistFilterOptionsResponse;
import com.emc.d2fs.services.content_service.GetDynamicContentRequest;
import com.emc.d2fs.services.content_service.GetDynamicContentResponse;
import com.emc.d2fs.services.content_service.GetFacetContentRequest;
import com.emc.d2fs.services.content_service.GetFacetContentResponse;
import com.emc.d2fs.services.content_service.GetFilteredContentRequest;
import com.emc.d2fs.services.content_service.GetFilteredContentResponse;
import com.emc.d2fs.services.content_service.GetMultiContentRequest;
import com.emc.d2fs.services.content_service.GetMultiContentResponse;
import com.emc.d2fs.services.content_service.GetSearchContentRequest;
import com.emc.d2fs.services.content_service.GetSearchContentResponse;
import com.emc.d2fs.services.content_service.GetTasksSearchContentRequest;
import com.emc.d2fs.services.content_service.GetTasksSearchContentResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ContentServiceController extends AbstractController {

	/**
	 * Prefix for every route below; the literal routes have one segment after it, so they cannot
	 * be confused with the four-segment template in GET_CONTENT_BY_ID.
	 */
	private final static String NS_URI_CONTENT = "/content";
	private final static String GET_CONTENT = NS_URI_CONTENT + "/getContent";
	private final static String GET_DOCLIST_FILTER_OPTIONS = NS_URI_CONTENT + "/getDoclistFilterOptions";
	private final static String GET_FILTERED_CONTENT = NS_URI_CONTENT + "/getFilteredContent";
	private final static String GET_ALLOWED_FILES = NS_URI_CONTENT + "/getAllowedFiles";
	private final static String GET_MULTI_CONTENT = NS_URI_CONTENT + "/getMultiContent";
	private final static String GET_CONTENT_BY_ID = NS_URI_CONTENT + "/{content_type}/{id}/{view_mode}/{check_children}";
	private final static String GET_FACET_CONTENT = NS_URI_CONTENT + "/getFacetContent";
	private final static String GET_DQL_CONTENT = NS_URI_CONTENT + "/getDQLContent";
	private final static String GET_DQL_CONTENT_FROM_CONFIGNAME = NS_URI_CONTENT + "/getDQLContentFromConfigName";
	private final static String GET_DYNAMIC_CONTENT = NS_URI_CONTENT + "/getDynamicContent";
	private final static String GET_SEARCH_CONTENT = NS_URI_CONTENT + "/getSearchContent";
	private final static String GET_TASKS_SEARCH_CONTENT = NS_URI_CONTENT + "/getTasksSearchContent";

	/**
	 * Single injected service shared by all handlers and requests.
	 */
	private final IContentService service;

	@Autowired
	public ContentServiceController(final IContentService contentService) {
		this.service = contentService;
	}

	@RequestMapping(value = GET_CONTENT, method = RequestMethod.POST)
	public @ResponseBody
	GetContentResponse handleGetContentRequest(@RequestBody final GetContentRequest request) throws D2fsException {

		GetContentResponse response = new GetContentResponse();
		try {
			// Arguments are positional, with id before content type name; the path-based handler
			// at the end passes its values in this same order.
			response.setDocItems(service.getContent(request.getContext(), request.getId(), request.getContentTypeName(),
					request.getViewMode(), request.getCheckChildren()));

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@RequestMapping(value = GET_FACET_CONTENT, method = RequestMethod.POST)
	public @ResponseBody
	GetFacetContentResponse handleGetFacetContentRequest(@RequestBody final GetFacetContentRequest request) throws D2fsException {

		GetFacetContentResponse response = new GetFacetContentResponse();
		try {
			// Nine arguments are forwarded positionally, with facet name, facet value and reset
			// facet name placed between content type and view mode, so any new field must match
			// the service signature's order exactly.
			response.setDocItems(service.getFacetContent(request.getContext(), request.getId(), request.getContentTypeName(),
					request.getFacetName(), request.getFacetValue(), request.getResetFacetName(), request.getViewMode(), 
					request.getCheckChildren(), request.getFacetCountInfo()));

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@RequestMapping(value = GET_SEARCH_CONTENT, method = RequestMethod.POST)
	public @ResponseBody
	GetSearchContentResponse handleGetSearchContentRequest(@RequestBody final GetSearchContentRequest request) throws D2fsException {

		GetSearchContentResponse response = new GetSearchContentResponse();
		try {
			// Sends the same nine arguments as the facet call, but the result is stored as search
			// results rather than doc items.
			response.setSearchResults(service.getSearchContent(request.getContext(), request.getId(), request.getContentTypeName(),
					request.getFacetName(), request.getFacetValue(), request.getResetFacetName(), request.getViewMode(), 
					request.getCheckChildren(), request.getFacetCountInfo()));

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@RequestMapping(value = GET_TASKS_SEARCH_CONTENT, method = RequestMethod.POST)
	public @ResponseBody
	GetTasksSearchContentResponse handleGetTasksSearchContentRequest(@RequestBody final GetTasksSearchContentRequest request) throws D2fsException {

		GetTasksSearchContentResponse response = new GetTasksSearchContentResponse();
		try {
			// Passes config name before id, the reverse of the config-name DQL call further down,
			// and adds the search term last.
			response.setDocItems(service.getTasksSearchContent(request.getContext(), request.getConfigName(), request.getId(), request.getSearchTerm()));

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

	@RequestMapping(value = GET_DOCLIST_FILTER_OPTIONS, method = RequestMethod.POST)
	public @ResponseBody
	GetDoclistFilterOptionsResponse handleGetDoclistFilterOptionsRequest(@RequestBody final GetDoclistFilterOptionsRequest request) throws D2fsException {

		GetDoclistFilterOptionsResponse response = new GetDoclistFilterOptionsResponse();
		try {
			// Each returned option is copied into the list the response already holds. If the
			// service returns null, the loop throws NullPointerException, which is caught and
			// logged, and the response is returned with its list unchanged.
			List<Option> options = service.getDoclistFilterOptions(request.getContext());
			List<Option> result = response.getOptions();
			for (Option option : options) {
				result.add(option);
			}

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

	@RequestMapping(value = GET_ALLOWED_FILES, method = RequestMethod.POST)
	public @ResponseBody
	GetAllowedFilesResponse handleGetAllowedFilesRequest(@RequestBody final GetAllowedFilesRequest request) throws D2fsException {

		GetAllowedFilesResponse response = new GetAllowedFilesResponse();
		try {
			AllowedFiles allowedFiles = service.getAllowedFiles(request.getContext());
			response.setAllowedFiles(allowedFiles);

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

	@RequestMapping(value = GET_FILTERED_CONTENT, method = RequestMethod.POST)
	public @ResponseBody
	GetFilteredContentResponse handleGetFilteredContentRequest(@RequestBody final GetFilteredContentRequest request) throws D2fsException {

		GetFilteredContentResponse response = new GetFilteredContentResponse();
		try {
			// Filter, filter property name and locate id follow the usual id, content type, view
			// mode and child-check arguments.
			response.setDocItems(service.getFilteredContent(request.getContext(), request.getId(), request.getContentTypeName(), request.getViewMode(), request.getCheckChildren(), request.getFilter(), request.getFilterPropName(), request.getLocateId()));

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@RequestMapping(value = GET_DQL_CONTENT, method = RequestMethod.POST)
	public @ResponseBody
	GetDQLContentResponse handleGetDQLContentRequest(@RequestBody final GetDQLContentRequest request) throws D2fsException {

		GetDQLContentResponse response = new GetDQLContentResponse();
		try {
			// Forwards the request's DQL string together with id and view mode.
			response.setDocItems(service.getDQLContent(request.getContext(), request.getId(), request.getDql(), request.getViewMode()));

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@RequestMapping(value = GET_DQL_CONTENT_FROM_CONFIGNAME, method = RequestMethod.POST)
	public @ResponseBody
	GetDQLContentFromConfigNameResponse handleGetDQLContentConfigNameRequest(@RequestBody final GetDQLContentFromConfigNameRequest request) throws D2fsException {

		GetDQLContentFromConfigNameResponse response = new GetDQLContentFromConfigNameResponse();
		try {
			// Uses a configuration name where the DQL call passes a query string; the argument
			// shape is otherwise the same.
			response.setDocItems(service.getDQLContentFromConfigName(request.getContext(), request.getId(), request.getConfigName(), request.getViewMode()));

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@RequestMapping(value = GET_DYNAMIC_CONTENT, method = RequestMethod.POST)
	public @ResponseBody
	GetDynamicContentResponse handleGetDynamicContentRequest(@RequestBody final GetDynamicContentRequest request) throws D2fsException {

		GetDynamicContentResponse response = new GetDynamicContentResponse();
		try {
			// Forwards attributes with id and content type; no view mode or child flag is sent on
			// this route.
			response.setDocItems(service.getDynamicContent(request.getContext(), request.getId(), request.getContentTypeName(), request.getAttributes()));

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@RequestMapping(value = GET_MULTI_CONTENT, method = RequestMethod.POST)
	public @ResponseBody
	GetMultiContentResponse handleGetContentRequest(@RequestBody final GetMultiContentRequest request) throws D2fsException {

		GetMultiContentResponse response = new GetMultiContentResponse();
		try {
			// Takes a list of contexts so that one call serves several, and appends the results to
			// the response's existing list instead of replacing it.
			response.getDocItems().addAll(service.getMultiContent(request.getContexts(), request.getContentTypeName(), request.getViewMode()));

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

	/**
	 * Returns the same response type as the getContent endpoint, so clients get one shape from
	 * both routes; the body here is a bare Context rather than a request wrapper.
	 */
	@RequestMapping(value = GET_CONTENT_BY_ID, method = RequestMethod.POST)
	public @ResponseBody GetContentResponse handleGetContentRequest(
			@RequestBody Context context, 
			@PathVariable("content_type") String contentType,
			@PathVariable("id") String id,
			@PathVariable("view_mode") String viewMode,
			@PathVariable("check_children") String checkChildren) throws D2fsException {

		GetContentResponse response = new GetContentResponse();
		try {
			// Path values are passed as id, content type, view mode, check children, which differs
			// from their order in the URL, where content type comes first.
			response.setDocItems(service.getContent(context, id, contentType, viewMode, checkChildren));

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
}
