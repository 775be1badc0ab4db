/*
 * Spring Web Services endpoint for viewer configuration requests, with two request types mapped by
 * root element name in one namespace. For the page count, the request's context and id go to the
 * injected config service, and the count it returns becomes the response's total page count. A
 * D2fsException reaches the caller; any other exception is logged and the response goes back
 * without a count.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IBravaCSRConfigService;
import com.emc.d2fs.services.bravacsr_config_service.GetSearchInfoUrlRequest;
import com.emc.d2fs.services.bravacsr_config_service.GetSearchInfoUrlResponse;
import com.emc.d2fs.services.bravacsr_config_service.GetTotalPageCountRequest;
import com.emc.d2fs.services.bravacsr_config_service.GetTotalPageCountResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class BravaCSRConfigServiceEndpoint extends AbstractEndpoint {

    /**
     * Namespace shared by both handlers; the local-name constants below pick the handler.
     */
    private static final String NS_URI_BRAVACSR_CONFIG =
        "http://www.emc.com/d2fs/services/bravacsr_config_service";
    private static final String GET_TOTAL_PAGECOUNT = "getTotalPageCountRequest";

    private static final String GET_SEARCHINFO_URL = "getSearchInfoUrlRequest";

    private final IBravaCSRConfigService service;

    @Autowired
    public BravaCSRConfigServiceEndpoint(IBravaCSRConfigService bravaCSRConfigService) {
        this.service = bravaCSRConfigService;

    }

    /*******************
     *  getTotalPageCount
     *******************/
    @PayloadRoot(localPart = GET_TOTAL_PAGECOUNT, namespace = NS_URI_BRAVACSR_CONFIG)
    @ResponsePayload
    public GetTotalPageCountResponse handleGetTotalPageCountRequest(
        @RequestPayload GetTotalPageCountRequest request) throws D2fsException {
        // Created first so it can still be returned when a checked or runtime exception other than
        // D2fsException is caught and logged.
        GetTotalPageCountResponse response = new GetTotalPageCountResponse();
        try {
            // The request's context and id are passed as they arrive, and the service's result is
            // stored unchanged as the total page count.
            response.setTotalPageCount(this.service
                .getTotalPageCount(request.getContext(), request.getId()));
        } catch (Exception e) {
            // A runtime exception, such as a NullPointerException from the service, is logged here
            // and not rethrown, so the caller receives a response with no count set.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /*******************
     *  getSearchInfoUrl
     *******************/
    @PayloadRoot(localPart = GET_SEARCHINFO_URL, namespace = NS_URI_BRAVACSR_CONFIG)
    @ResponsePayload
    public GetSearchInfoUrlResponse handleGetSearchInfoUrlRequest(
        @RequestPayload GetSearchInfoUrlRequest request) throws D2fsException {
        GetSearchInfoUrlResponse response = new GetSearchInfoUrlResponse();
        return response;
    }
}
