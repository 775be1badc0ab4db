/*
 * Serves browser and tree navigation requests over Spring Web Services: each payload, identified
 * by its root element in the browser namespace, is turned into one call on the injected browser
 * service. The node the service returns becomes the response's node. The four requests share a
 * base of context, id, content type name and check-children flag. The filtered, tree and facet
 * variants each pass extra request fields. In every handler, only a D2fsException reaches the
 * caller. Any other exception, checked or runtime, is logged and the response is returned with no
 * node.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IBrowserService;
import com.emc.d2fs.services.browser_service.GetBrowserContentRequest;
import com.emc.d2fs.services.browser_service.GetBrowserContentResponse;
import com.emc.d2fs.services.browser_service.GetBrowserFacetContentRequest;
import com.emc.d2fs.services.browser_service.GetBrowserFacetContentResponse;
import com.emc.d2fs.services.browser_service.GetFilteredBrowserContentRequest;
import com.emc.d2fs.services.browser_service.GetFilteredBrowserContentResponse;
import com.emc.d2fs.services.browser_service.GetTreeContentRequest;
import com.emc.d2fs.services.browser_service.GetTreeContentResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class BrowserServiceEndpoint extends AbstractEndpoint {

    /**
     * Namespace shared by all four handlers; with one of the local names below it selects the
     * handler method.
     */
    private static final String NS_URI_BROWSER = "http://www.emc.com/d2fs/services/browser_service";
    private static final String GET_CONTENT = "getBrowserContentRequest";
    private static final String GET_FILTERED_CONTENT = "getFilteredBrowserContentRequest";
    private static final String GET_TREE_CONTENT = "getTreeContentRequest";
    private static final String GET_FACET_CONTENT = "getBrowserFacetContentRequest";

    /**
     * Single service instance used by every handler, without locking in this class.
     */
    private final IBrowserService service;

    @Autowired
    public BrowserServiceEndpoint(IBrowserService browserService) {
        this.service = browserService;

    }

    /*******************
     * getBrowserContent
     *******************/
    @PayloadRoot(localPart = GET_CONTENT, namespace = NS_URI_BROWSER)
    @ResponsePayload
    public GetBrowserContentResponse handleGetContentRootRequest(
        @RequestPayload GetBrowserContentRequest request) throws D2fsException {
        // Created before the try so the response can still be returned, without a node, after a
        // non-D2fs failure.
        GetBrowserContentResponse response = new GetBrowserContentResponse();
        try {
            // Passes only the base arguments: context, id, content type name and the
            // check-children flag.
            response.setNode(this.service
                .getBrowserContent(request.getContext(), request.getId(),
                                   request.getContentTypeName(), request.getCheckChildren()));
        } catch (Exception e) {
            // For example, an IllegalArgumentException from the service is logged here and
            // swallowed, and the caller gets this response with its node unset.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }


    /*******************
     * getFilteredBrowserContent
     *******************/
    @PayloadRoot(localPart = GET_FILTERED_CONTENT, namespace = NS_URI_BROWSER)
    @ResponsePayload
    public GetFilteredBrowserContentResponse handleGetFilteredContentRequest(
        @RequestPayload GetFilteredBrowserContentRequest request) throws D2fsException {
        GetFilteredBrowserContentResponse response = new GetFilteredBrowserContentResponse();
        try {
            // Same base arguments as getBrowserContent, plus the request's locate id as the last
            // argument.
            response.setNode(this.service
                .getFilteredBrowserContent(request.getContext(), request.getId(),
                                           request.getContentTypeName(), request.getCheckChildren(),
                                           request.getLocateId()));
        } catch (Exception e) {
            // Only a D2fsException is rethrown; other failures are logged and produce a response
            // without a node.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }


    /*******************
     * getTreeContent
     *******************/
    @PayloadRoot(localPart = GET_TREE_CONTENT, namespace = NS_URI_BROWSER)
    @ResponsePayload
    public GetTreeContentResponse handleGetTreeRootRequest(
        @RequestPayload GetTreeContentRequest request) throws D2fsException {
        GetTreeContentResponse response = new GetTreeContentResponse();
        try {
            // Same base arguments, plus the request's attributes passed through as they arrive.
            response.setNode(this.service
                .getTreeContent(request.getContext(), request.getId(),
                                request.getContentTypeName(), request.getCheckChildren(),
                                request.getAttributes()));
        } catch (Exception e) {
            // Non-D2fs exceptions end here after logging, and the method returns the response with
            // no tree node.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /*******************
     * getBrowserFacetContent
     *******************/
    @PayloadRoot(localPart = GET_FACET_CONTENT, namespace = NS_URI_BROWSER)
    @ResponsePayload
    public GetBrowserFacetContentResponse handleGetFacetContentRootRequest(
        @RequestPayload GetBrowserFacetContentRequest request) throws D2fsException {
        // The response is returned with no node after any failure other than a D2fsException.
        GetBrowserFacetContentResponse response = new GetBrowserFacetContentResponse();
        try {
            // Facet navigation passes the facet name and value, the name of a facet to reset, and
            // the facet count info in addition to the base arguments. The check-children flag
            // comes after the facet fields here.
            response.setNode(this.service
                .getBrowserFacetContent(request.getContext(), request.getId(),
                                        request.getContentTypeName(), request.getFacetName(),
                                        request.getFacetValue(), request.getResetFacetName(),
                                        request.getCheckChildren(), request.getFacetCountInfo()));
        } catch (Exception e) {
            // As in the other handlers, a runtime exception is logged and swallowed instead of
            // rethrown.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
}
