package com.emc.d2fs.endpoints;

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
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Represents a endpoint for search service. Wraps all methods from
 * {@link ISearchService}
 */
@Endpoint
public class SearchServiceEndpoint extends AbstractEndpoint {

    /**
     * Every handler below binds to this namespace plus its own local part, so these values must
     * match the element names in the service contract exactly. If one is changed on only one side,
     * the message no longer reaches its handler.
     */
    private static final String NS_URI_SEARCH = "http://www.emc.com/d2fs/services/search_service";
    private static final String GET_QUICKSEARCH_CONTENT = "getQuickSearchContentRequest";
    private static final String GET_QUICKSEARCH_CONTENT_WITH_OPTION = "getQuickSearchContentWithOptionRequest";
    private static final String GET_QUICKSEARCH_MULTI_CONTENT = "getQuickSearchMultiContentRequest";
    private static final String RUN_QUERY_FORM = "runQueryFormRequest";
    private static final String RUN_DQL_SEARCH = "runDQLSearchRequest";
    private static final String RUN_TEMPDQL_SEARCH = "runTempDQLSearchRequest";
    private static final String GET_SEARCH_ATTRIBUTES = "getSearchAttributesRequest";
    private static final String GET_SEARCH_CONDITIONS = "getSearchConditionsRequest";
    private static final String GET_SEARCH_ASSISTANCE_VALUES = "getSearchAssistanceValuesRequest";
    private static final String LOAD_SEARCH_ATTRIBUTES = "loadSearchAttributesRequest";
    private static final String SAVE_SEARCH = "saveSearchRequest";
    private static final String GET_LAST_SEARCH_QUERY_TERM = "getLastSearchQueryTermRequest";
    private static final String CREATE_SEARCH_CATEGORY = "createSearchCategoryRequest";
    private static final String DUPLICATE_SEARCH_AS_LAST_SEARCH = "duplicateSearchAsLastSearchRequest";

    /**
     * Set once in the constructor and shared by all handlers. The endpoint holds no other state,
     * so each request depends only on its own payload.
     */
    private final ISearchService service;

    /**
     * Constructs new object with set search service
     * 
     * @param searchService
     *            the service to set
     */
    @Autowired
    public SearchServiceEndpoint(ISearchService searchService) {
        // Spring supplies this bean through constructor injection. The field is final, so the
        // endpoint never swaps the service after construction.
        this.service = searchService;
    }

    /**
     * Handles incoming message with given payload root
     * 
     * @param request
     *            the payload root
     * @return the response filled by the search service, or an empty
     *         response if the service call fails
     * @throws D2fsException
     */
    @PayloadRoot(localPart = GET_QUICKSEARCH_CONTENT, namespace = NS_URI_SEARCH)
    @ResponsePayload
    public GetQuickSearchContentResponse handleGetContentRootRequest(
            @RequestPayload GetQuickSearchContentRequest request)
            throws D2fsException {
        // The response is created before the call so that, when the call fails with anything other
        // than a D2fsException, this empty response is what the client receives.
        GetQuickSearchContentResponse response = new GetQuickSearchContentResponse();
        // Every handler in this class follows the same failure rule. A D2fsException is logged and
        // rethrown, so the framework reports it as a fault. Any other exception is logged and
        // swallowed, and the caller gets a response whose result was never set.
        try {
            response.setResult(service.getQuickSearchContent(
                    request.getContext(), request.getSearch()));
        } catch (Exception e) {
            // Logging happens before the type check, so a D2fsException is logged here and may be
            // logged again wherever the framework handles it.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                // The cast is safe because of the instanceof test above. Only this exception type
                // leaves the method, which matches the throws clause.
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles incoming message with given payload root
     * 
     * @param request
     *            the payload root
     * @return the response filled by the search service, or an empty
     *         response if the service call fails
     * @throws D2fsException
     */
    @PayloadRoot(localPart = GET_QUICKSEARCH_CONTENT_WITH_OPTION, namespace = NS_URI_SEARCH)
    @ResponsePayload
    public GetQuickSearchContentResponse handleGetQuickSearchContentWithOptionRequest(
            @RequestPayload GetQuickSearchContentWithOptionRequest request)
            throws D2fsException {
        // Same rule as the plain quick search: if a non-D2fsException occurs, this response is
        // returned with no result.
        GetQuickSearchContentResponse response = new GetQuickSearchContentResponse();
        try {
            // The search term and the attribute list are passed to the service unchanged. This
            // endpoint does not check either one for null or emptiness.
            response.setResult(service.getQuickSearchContentWithOption(
                    request.getContext(), request.getSearchTerm(),
                    request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles incoming message with given payload root
     * 
     * @param request
     *            the payload root
     * @return the response filled by the search service, or an empty
     *         response if the service call fails
     * @throws D2fsException
     */
    @PayloadRoot(localPart = RUN_QUERY_FORM, namespace = NS_URI_SEARCH)
    @ResponsePayload
    public RunQueryFormResponse handleQueryFormRequest(
            @RequestPayload RunQueryFormRequest request) throws D2fsException {
        RunQueryFormResponse response = new RunQueryFormResponse();
        try {
            // The id and the attributes go straight to the service. A missing id or an attribute
            // the service rejects ends either as a rethrown D2fsException or as an empty response.
            response.setResult(service.runQueryFormSearch(request.getContext(),
                    request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles incoming message with given payload root
     * 
     * @param request
     *            the payload root
     * @return the response filled by the search service, or an empty
     *         response if the service call fails
     * @throws D2fsException
     */
    @PayloadRoot(localPart = RUN_DQL_SEARCH, namespace = NS_URI_SEARCH)
    @ResponsePayload
    public RunDQLSearchResponse handleDQLSearchRequest(
            @RequestPayload RunDQLSearchRequest request) throws D2fsException {
        RunDQLSearchResponse response = new RunDQLSearchResponse();
        try {
            // The request attributes are handed to the service as they are. This endpoint neither
            // builds nor inspects the query.
            response.setResult(service.runDQLSearch(request.getContext(),
                    request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles incoming message with given payload root
     * 
     * @param request
     *            the payload root
     * @return the response filled by the search service, or an empty
     *         response if the service call fails
     * @throws D2fsException
     */
    @PayloadRoot(localPart = RUN_TEMPDQL_SEARCH, namespace = NS_URI_SEARCH)
    @ResponsePayload
    public RunTempDQLSearchResponse handleTempDQLSearchRequest(
            @RequestPayload RunTempDQLSearchRequest request)
            throws D2fsException {
        RunTempDQLSearchResponse response = new RunTempDQLSearchResponse();
        try {
            // The temporary and the regular DQL searches differ only in which service method is
            // called; the request handling is identical.
            response.setResult(service.runTempDQLSearch(request.getContext(),
                    request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles incoming message with given payload root
     * 
     * @param request
     *            the payload root
     * @return the response filled by the search service, or an empty
     *         response if the service call fails
     * @throws D2fsException
     */
    @PayloadRoot(localPart = GET_QUICKSEARCH_MULTI_CONTENT, namespace = NS_URI_SEARCH)
    @ResponsePayload
    public GetQuickSearchMultiContentResponse handleGetContentRootRequest(
            @RequestPayload GetQuickSearchMultiContentRequest request)
            throws D2fsException {
        // This method has the same Java name as the single-context quick search. They are told
        // apart by parameter type, and Spring dispatches on the payload root rather than on the
        // method name.
        GetQuickSearchMultiContentResponse response = new GetQuickSearchMultiContentResponse();
        try {
            // This call takes the list of contexts, not a single context, so every context in the
            // request is searched with the same search value.
            response.setResult(service.getSearchMultiContent(
                    request.getContexts(), request.getSearch()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles incoming message with given payload root
     * 
     * @param request
     *            the payload root
     * @return the response filled by the search service, or an empty
     *         response if the service call fails
     * @throws D2fsException
     */
    @PayloadRoot(localPart = GET_SEARCH_ATTRIBUTES, namespace = NS_URI_SEARCH)
    @ResponsePayload
    public GetSearchAttributesResponse handleGetSearchAttributesRequest(
            @RequestPayload GetSearchAttributesRequest request)
            throws D2fsException {
        // The attribute list in the response starts empty and is filled by addAll rather than by a
        // setter. If the service fails, the list simply stays empty.
        GetSearchAttributesResponse response = new GetSearchAttributesResponse();
        try {
            List<Option> attributes = service.getSearchAttributes(
                    request.getContext(), request.getSearchTypes());
            // If the service returns null, addAll throws a NullPointerException. That exception is
            // caught below and leads to an empty response, not a fault. Duplicates in the returned
            // list are kept as they are.
            response.getAttributes().addAll(attributes);
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles incoming message with given payload root
     * 
     * @param request
     *            the payload root
     * @return the response filled by the search service, or an empty
     *         response if the service call fails
     * @throws D2fsException
     */
    @PayloadRoot(localPart = GET_SEARCH_CONDITIONS, namespace = NS_URI_SEARCH)
    @ResponsePayload
    public GetSearchConditionsResponse handleGetSearchConditionsRequest(
            @RequestPayload GetSearchConditionsRequest request)
            throws D2fsException {
        GetSearchConditionsResponse response = new GetSearchConditionsResponse();
        try {
            // The conditions depend on the search types and on the one attribute chosen by the
            // client.
            List<Option> conditions = service.getSearchConditions(
                    request.getContext(), request.getSearchTypes(),
                    request.getAttribute());
            // A null list from the service fails here and ends in an empty conditions list. This
            // step never merges results or removes duplicates.
            response.getConditions().addAll(conditions);
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles incoming message with given payload root
     * 
     * @param request
     *            the payload root
     * @return the response filled by the search service, or an empty
     *         response if the service call fails
     * @throws D2fsException
     */
    @PayloadRoot(localPart = GET_SEARCH_ASSISTANCE_VALUES, namespace = NS_URI_SEARCH)
    @ResponsePayload
    public GetSearchAssistanceValuesResponse handleGetSearchAssistanceValuesRequest(
            @RequestPayload GetSearchAssistanceValuesRequest request)
            throws D2fsException {
        GetSearchAssistanceValuesResponse response = new GetSearchAssistanceValuesResponse();
        try {
            // The filter narrows the values for the given attribute. It is passed through
            // unchanged, so an empty or null filter is interpreted only by the service.
            List<Option> values = service.getSearchAssistanceValues(
                    request.getContext(), request.getSearchTypes(),
                    request.getAttribute(), request.getFilter());
            // As with the other list responses, a null from the service ends in an empty values
            // list rather than a fault.
            response.getValues().addAll(values);
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles incoming message with given payload root
     * 
     * @param request
     *            the payload root
     * @return the response filled by the search service, or an empty
     *         response if the service call fails
     * @throws D2fsException
     */
    @PayloadRoot(localPart = GET_LAST_SEARCH_QUERY_TERM, namespace = NS_URI_SEARCH)
    @ResponsePayload
    public GetLastSearchQueryTermResponse handleGetLastSearchQueryTermRequest(
            @RequestPayload GetLastSearchQueryTermRequest request)
            throws D2fsException {
        GetLastSearchQueryTermResponse response = new GetLastSearchQueryTermResponse();
        try {
            // Only the context is sent, so the term returned is decided by the service from that
            // context alone.
            response.setSearchQueryTerm(service
                    .getLastSearchQueryTerm(request.getContext()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles incoming message with given payload root
     * 
     * @param request
     *            the payload root
     * @return the response filled by the search service, or an empty
     *         response if the service call fails
     * @throws D2fsException
     */
    @PayloadRoot(localPart = LOAD_SEARCH_ATTRIBUTES, namespace = NS_URI_SEARCH)
    @ResponsePayload
    public LoadSearchAttributesResponse handleLoadSearchAttributesRequest(
            @RequestPayload LoadSearchAttributesRequest request)
            throws D2fsException {
        LoadSearchAttributesResponse response = new LoadSearchAttributesResponse();
        try {
            // The service's list is copied into the response's own list. A null return triggers
            // the caught NullPointerException and leaves the list empty.
            response.getAttributes().addAll(
                    service.loadSearchAttributes(request.getContext(),
                            request.getSearchTypes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles incoming message with given payload root
     * 
     * @param request
     *            the payload root
     * @return the response filled by the search service, or an empty
     *         response if the service call fails
     * @throws D2fsException
     */
    @PayloadRoot(localPart = SAVE_SEARCH, namespace = NS_URI_SEARCH)
    @ResponsePayload
    public SaveSearchResponse handleSaveSearchRequest(
            @RequestPayload SaveSearchRequest request) throws D2fsException {
        SaveSearchResponse response = new SaveSearchResponse();
        try {
            // On success the saved search is returned as a node. On a non-D2fsException the node
            // is left unset, which the client has to handle.
            response.setNode(service.saveSearch(request.getContext(),
                    request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles incoming message with given payload root
     * 
     * @param request
     *            the payload root
     * @return the response filled by the search service, or an empty
     *         response if the service call fails
     * @throws D2fsException
     */
    @PayloadRoot(localPart = CREATE_SEARCH_CATEGORY, namespace = NS_URI_SEARCH)
    @ResponsePayload
    public CreateSearchCategoryResponse handleCreateSearchCategoryRequest(
            @RequestPayload CreateSearchCategoryRequest request)
            throws D2fsException {
        CreateSearchCategoryResponse response = new CreateSearchCategoryResponse();
        try {
            // The object name, title and attributes are all forwarded without validation; the
            // service decides whether any of them is required.
            response.setResult(service.createSearchCategory(
                    request.getContext(), request.getObjectName(),
                    request.getTitle(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles incoming message with given payload root
     * 
     * @param request
     *            the payload root
     * @return the response filled by the search service, or an empty
     *         response if the service call fails
     * @throws D2fsException
     */
    @PayloadRoot(localPart = DUPLICATE_SEARCH_AS_LAST_SEARCH, namespace = NS_URI_SEARCH)
    @ResponsePayload
    public DuplicateSearchAsLastSearchResponse handleDuplicateSearchAsLastSearchRequest(
            @RequestPayload DuplicateSearchAsLastSearchRequest request)
            throws D2fsException {
        DuplicateSearchAsLastSearchResponse response = new DuplicateSearchAsLastSearchResponse();
        try {
            // Only the context and the id of the search to duplicate are sent.
            response.setResult(service.duplicateSearchAsLastSearch(
                    request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

}
