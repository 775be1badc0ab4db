/*
 * Serves one workflow preview request as a Spring Web Services endpoint. It passes the request's
 * context and id to the injected IWorkflowPreviewService and returns the result in a new response.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IWorkflowPreviewService;
import com.emc.d2fs.services.workflowpreview_service.GetWorkflowPreviewRequest;
import com.emc.d2fs.services.workflowpreview_service.GetWorkflowPreviewResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class WorkflowPreviewServiceEndpoint extends AbstractEndpoint {

    /**
     * The preview handler matches on this namespace with the local name below.
     */
    private static final String NS_URI_WF_PREVIEw  = "http://www.emc.com/d2fs/services/workflowpreview_service";

    private static final String GET_PREVIEW = "getWorkflowPreviewRequest";

    private final IWorkflowPreviewService service;

    @Autowired
    public WorkflowPreviewServiceEndpoint(IWorkflowPreviewService wfService) {
        this.service = wfService;
    }

    @PayloadRoot(namespace = NS_URI_WF_PREVIEw, localPart = GET_PREVIEW)
    @ResponsePayload
    public GetWorkflowPreviewResponse handleGetWorkflowPreviewRequest(@RequestPayload GetWorkflowPreviewRequest request) throws D2fsException {
        GetWorkflowPreviewResponse response = new GetWorkflowPreviewResponse();
        try {
            // The service result is stored in the response as is.
            response.setResult(service.getWorkflowPreview(request.getContext(), request.getId()));
        } catch (Exception e) {
            // Only D2fsException is rethrown. A runtime or other exception is logged and
            // swallowed, and the response goes back with its result unset.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

}
