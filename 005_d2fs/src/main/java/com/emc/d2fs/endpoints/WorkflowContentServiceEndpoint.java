/*
 * Serves two workflow requests as Spring Web Services endpoints. Each is selected by namespace and
 * local name and delegated to the injected IWorkflowContentService with the request's context and
 * id. Both handlers copy the returned list into the response and log every failure. Both rethrow
 * D2fsException and runtime exceptions, so only other checked exceptions yield an empty list.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IWorkflowContentService;
import com.emc.d2fs.services.workflowcontent_service.GetTaskAttachmentDetailsRequest;
import com.emc.d2fs.services.workflowcontent_service.GetTaskAttachmentDetailsResponse;
import com.emc.d2fs.services.workflowcontent_service.GetWorkflowContentRequest;
import com.emc.d2fs.services.workflowcontent_service.GetWorkflowContentResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class WorkflowContentServiceEndpoint extends AbstractEndpoint {

    /**
     * Both handlers match on this namespace, each with its own local name.
     */
    private static final String NS_URI_WF_CONTENT = "http://www.emc.com/d2fs/services/workflowcontent_service";

    private static final String GET_CONTENT = "getWorkflowContentRequest";
    private static final String GET_TASK_ATTACHMENT_DETAILS = "getTaskAttachmentDetailsRequest";

    /**
     * A single service shared by both handlers and set only in the constructor.
     */
    private final IWorkflowContentService service;

    @Autowired
    public WorkflowContentServiceEndpoint(IWorkflowContentService wfContentService) {
        this.service = wfContentService;
    }

    @PayloadRoot(namespace = NS_URI_WF_CONTENT, localPart = GET_CONTENT)
    @ResponsePayload
    public GetWorkflowContentResponse handleGetWorkflowContentRequest(@RequestPayload GetWorkflowContentRequest request) throws D2fsException {
        // The node list is empty until the service returns. A runtime exception, including a
        // null result, is rethrown to the client after logging.
        GetWorkflowContentResponse response = new GetWorkflowContentResponse();
        try {
            // The service's nodes are appended to the response's own list rather than assigned, so
            // their order follows the returned list.
            response.getNodes().addAll(service.getWorkflowContent(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
        // Returns the filled list on success, or an empty one if a checked exception other than
        // D2fsException was caught.
        return response;
    }

    @PayloadRoot(namespace = NS_URI_WF_CONTENT, localPart = GET_TASK_ATTACHMENT_DETAILS)
    @ResponsePayload
    public GetTaskAttachmentDetailsResponse handleGetTaskAttachmentDetailsRequest(@RequestPayload GetTaskAttachmentDetailsRequest request) throws D2fsException {
        // As with workflow content, a runtime exception or null result is rethrown after
        // logging.
        GetTaskAttachmentDetailsResponse response = new GetTaskAttachmentDetailsResponse();
        try {
            // The same copy into the response list as above, with getTaskAttachmentDetails as the
            // source.
            response.getNodes().addAll(service.getTaskAttachmentDetails(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
        // The node list is empty only when a checked exception other than D2fsException was
        // swallowed.
        return response;
    }

}
