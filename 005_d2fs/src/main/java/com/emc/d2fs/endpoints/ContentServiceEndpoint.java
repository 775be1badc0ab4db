/*
 * Exposes the content service through Spring Web Services. Each handler is bound to one request
 * element in the content-service namespace. It reads the fields of the request object, passes them
 * to the injected IContentService and copies the result into a newly created response. Every
 * handler follows the same error policy: any exception is logged, a D2fsException is rethrown, and
 * any other exception is dropped, so the caller gets the response as it stood when the failure
 * happened. The endpoint keeps no per-request state, and its one shared field is the service
 * reference, so every request on every thread goes through that one object.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IContentService;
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
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Content Service Endpoint
 */
@Endpoint
public class ContentServiceEndpoint extends AbstractEndpoint {

    private static final String NS_URI_CONTENT = "http://www.emc.com/d2fs/services/content_service";

    /**
     * Each value must equal the local name of a request's root element. For example, a payload
     * rooted at getContentRequest in the namespace above reaches
     * handleGetContentRequest(GetContentRequest), while a misspelt value leaves that request with
     * no handler here.
     */
    private static final String GET_CONTENT = "getContentRequest";
    private static final String GET_DOCLIST_FILTER_OPTIONS = "getDoclistFilterOptionsRequest";
    private static final String GET_FILTERED_CONTENT = "getFilteredContentRequest";
    private static final String GET_ALLOWED_FILES = "getAllowedFilesRequest";
    private static final String GET_MULTI_CONTENT = "getMultiContentRequest";
    private static final String GET_FACET_CONTENT = "getFacetContentRequest";
    private static final String GET_DQL_CONTENT = "getDQLContentRequest";
    private static final String GET_DQL_CONTENT_FROM_CONFIGNAME = "getDQLContentFromConfigNameRequest";
    private static final String GET_SEARCH_CONTENT = "getSearchContentRequest";
    private static final String GET_DYNAMIC_CONTENT = "getDynamicContentRequest";
    private static final String GET_TASKS_SEARCH_CONTENT = "getTasksSearchContentRequest";

    /**
     * Assigned once in the constructor and final, so every handler delegates to the same service
     * instance for the endpoint's whole life.
     */
    private final IContentService service;


    /**
     * Spring supplies the IContentService bean through this constructor when it creates the
     * endpoint.
     */
    @Autowired
    public ContentServiceEndpoint(IContentService contentService) {
        this.service = contentService;
    }

    @PayloadRoot(namespace = NS_URI_CONTENT, localPart = GET_CONTENT)
    @ResponsePayload
    public GetContentResponse handleGetContentRequest(@RequestPayload GetContentRequest request) throws D2fsException {
        // Created before the try so there is always an object to return. If the service call fails
        // with anything but a D2fsException, the doc items are never set and keep the response's
        // initial value.
        GetContentResponse response = new GetContentResponse();
        try {
                // Arguments are forwarded in the order the service's getContent expects. No
                // validation happens here, so null or absent request fields reach the service
                // unchanged.
                response.setDocItems(
                        service.getContent(
                                request.getContext(),
                                request.getId(),
                                request.getContentTypeName(),
                                request.getViewMode(),
                                request.getCheckChildren()
                        )
                );
             } catch (Exception e) {
            // Every failure is logged here, including the D2fsException that is rethrown just
            // below.
            LOG.error("{}", e);
            // D2fsException is the only checked type the method declares, and it is the only one
            // that leaves the handler. A runtime exception from the service, such as a
            // NullPointerException, is swallowed, and the response is returned without its result.
            if (e instanceof D2fsException)
                throw (D2fsException)e;
        }
        return response;
    }

    /**
     * Same flow as the plain content handler, with facet fields and facet count info added to the
     * inputs.
     */
    @PayloadRoot(namespace = NS_URI_CONTENT, localPart = GET_FACET_CONTENT)
    @ResponsePayload
    public GetFacetContentResponse handleGetFacetContentRequest(@RequestPayload GetFacetContentRequest request) throws D2fsException {
        GetFacetContentResponse response = new GetFacetContentResponse();
        try {
            // The three facet fields and the facet count info are passed on untouched, and the
            // service alone decides how they combine.
            response.setDocItems(
                    service.getFacetContent(
                            request.getContext(),
                            request.getId(),
                            request.getContentTypeName(),
                            request.getFacetName(),
                            request.getFacetValue(),
                            request.getResetFacetName(),
                            request.getViewMode(),
                            request.getCheckChildren(),
                            request.getFacetCountInfo()
                    )
            );
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException)e;
        }
        return response;
    }

    /**
     * Takes the same nine inputs as the facet handler, but calls getSearchContent instead of
     * getFacetContent.
     */
    @PayloadRoot(namespace = NS_URI_CONTENT, localPart = GET_SEARCH_CONTENT)
    @ResponsePayload
    public GetSearchContentResponse handleGetSearchContentRequest(@RequestPayload GetSearchContentRequest request) throws D2fsException {
        GetSearchContentResponse response = new GetSearchContentResponse();
        try {
            // The result goes into the response's search results rather than doc items, so clients
            // read a different element from this response than from the facet one.
            response.setSearchResults(
                    service.getSearchContent(
                            request.getContext(),
                            request.getId(),
                            request.getContentTypeName(),
                            request.getFacetName(),
                            request.getFacetValue(),
                            request.getResetFacetName(),
                            request.getViewMode(),
                            request.getCheckChildren(),
                            request.getFacetCountInfo()
                    )
            );
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException)e;
        }
        return response;
    }

    /**
     * Only the request's context is read. No id or content type takes part in choosing the
     * options.
     */
    @PayloadRoot(namespace = NS_URI_CONTENT, localPart = GET_DOCLIST_FILTER_OPTIONS)
    @ResponsePayload
    public GetDoclistFilterOptionsResponse handleGetDoclistFilterOptionsRequest(@RequestPayload GetDoclistFilterOptionsRequest request) throws D2fsException {
        GetDoclistFilterOptionsResponse response = new GetDoclistFilterOptionsResponse();
        try {
            // A null result from the service makes the loop below throw a NullPointerException,
            // which the catch logs and does not rethrow, so the options stay as the new response
            // had them.
            List<Option> options = service.getDoclistFilterOptions(request.getContext());
            List<Option> result = response.getOptions();
            // Each option is added in service order to the list obtained from
            // response.getOptions(), instead of the list being assigned through a setter.
            for (Option option : options) {
                result.add(option);
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException)e;
        }
        return response;
    }

    /**
     * Adds filter, filterPropName and locateId after checkChildren to the plain content inputs, in
     * that order.
     */
    @PayloadRoot(namespace = NS_URI_CONTENT, localPart = GET_FILTERED_CONTENT)
    @ResponsePayload
    public GetFilteredContentResponse handleGetFilteredContentRequest(@RequestPayload GetFilteredContentRequest request) throws D2fsException {
        GetFilteredContentResponse response = new GetFilteredContentResponse();
        try {
            response.setDocItems(
                    service.getFilteredContent(
                            request.getContext(),
                            request.getId(),
                            request.getContentTypeName(),
                            request.getViewMode(),
                            request.getCheckChildren(),
                            request.getFilter(),
                            request.getFilterPropName(),
                            request.getLocateId()
                    )
            );
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException)e;
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_CONTENT, localPart = GET_ALLOWED_FILES)
    @ResponsePayload
    public GetAllowedFilesResponse handleGetAllowedFilesRequest(@RequestPayload GetAllowedFilesRequest request) throws D2fsException {
        GetAllowedFilesResponse response = new GetAllowedFilesResponse();
        try {
            // The allowed-files object is passed through as is, and a non-D2fsException failure
            // leaves it unset on the response.
            AllowedFiles allowedFiles = service.getAllowedFiles(request.getContext());
            response.setAllowedFiles(allowedFiles);
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException)e;
        }
        return response;
    }

    /**
     * The query text is taken from the request and handed to the service unchanged, since this
     * method neither checks nor rewrites it.
     */
    @PayloadRoot(namespace = NS_URI_CONTENT, localPart = GET_DQL_CONTENT)
    @ResponsePayload
    public GetDQLContentResponse handleGetDQLContentRequest(@RequestPayload GetDQLContentRequest request) throws D2fsException {
        GetDQLContentResponse response = new GetDQLContentResponse();
        try {
            response.setDocItems(
                    service.getDQLContent(
                            request.getContext(),
                            request.getId(),
                            request.getDql(),
                            request.getViewMode()
                    )
            );
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException)e;
        }
        return response;
    }

    /**
     * Works like the DQL handler, but the request names a configuration instead of carrying query
     * text, and the service resolves that name.
     */
    @PayloadRoot(namespace = NS_URI_CONTENT, localPart = GET_DQL_CONTENT_FROM_CONFIGNAME)
    @ResponsePayload
    public GetDQLContentFromConfigNameResponse handleGetDQLContentFromConfigNameRequest(@RequestPayload GetDQLContentFromConfigNameRequest request) throws D2fsException {
        GetDQLContentFromConfigNameResponse response = new GetDQLContentFromConfigNameResponse();
        try {
            response.setDocItems(
                    service.getDQLContentFromConfigName(
                            request.getContext(),
                            request.getId(),
                            request.getConfigName(),
                            request.getViewMode()
                    )
            );
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException)e;
        }
        return response;
    }

    /**
     * Forwards the request's attributes alongside the content type, with no view mode or child
     * check.
     */
    @PayloadRoot(namespace = NS_URI_CONTENT, localPart = GET_DYNAMIC_CONTENT)
    @ResponsePayload
    public GetDynamicContentResponse handleGetDynamicContentRequest(@RequestPayload GetDynamicContentRequest request) throws D2fsException {
        GetDynamicContentResponse response = new GetDynamicContentResponse();
        try {
            response.setDocItems(
                    service.getDynamicContent(
                            request.getContext(),
                            request.getId(),
                            request.getContentTypeName(),
                            request.getAttributes()
                    )
            );
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException)e;
        }
        return response;
    }

    /**
     * Shares its name with the single-content handler as an overload. Spring-WS picks it by the
     * getMultiContentRequest root element and the parameter type, not by the method name.
     */
    @PayloadRoot(namespace = NS_URI_CONTENT, localPart = GET_MULTI_CONTENT)
    @ResponsePayload
    public GetMultiContentResponse handleGetContentRequest(@RequestPayload GetMultiContentRequest request) throws D2fsException {
        GetMultiContentResponse response = new GetMultiContentResponse();
        try {
            // Takes a list of contexts instead of one and appends all results to the response's
            // doc item list with addAll. If the service returns null, addAll throws a
            // NullPointerException, which is logged and swallowed, leaving the list empty.
            response.getDocItems().addAll(
                    service.getMultiContent(
                            request.getContexts(),
                            request.getContentTypeName(),
                            request.getViewMode()
                    )
            );
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException)e;
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_CONTENT, localPart = GET_TASKS_SEARCH_CONTENT)
    @ResponsePayload
    public GetTasksSearchContentResponse handleGetTasksSearchContentRequest(@RequestPayload GetTasksSearchContentRequest request) throws D2fsException {
        GetTasksSearchContentResponse response = new GetTasksSearchContentResponse();
        try {
            // Here configName comes before id, unlike the other handlers, where id follows context
            // directly. Keep this order if the call is edited.
            response.setDocItems(
                    service.getTasksSearchContent(
                            request.getContext(),
                            request.getConfigName(),
                            request.getId(),
                            request.getSearchTerm()
                    )
            );

        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException)e;
        }
        // Reached both on success and after a swallowed non-D2fsException, so the response alone
        // does not show whether a missing result means an empty result or a failure.
        return response;
    }

}
