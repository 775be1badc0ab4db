package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IWorkflowContentService;
import com.emc.d2fs.services.workflowcontent_service.GetTaskAttachmentDetailsRequest;
import com.emc.d2fs.services.workflowcontent_service.GetTaskAttachmentDetailsResponse;
import com.emc.d2fs.services.workflowcontent_service.GetWorkflowContentRequest;
import com.emc.d2fs.services.workflowcontent_service.GetWorkflowContentResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * This is the Controller for workflow content service
 */
@Controller
public class WorkflowContentServiceController extends AbstractController {

    /**
     * Both workflow content endpoints are mapped under this prefix.
     */
    private static final String NS_URI_WORKFLOW_CONTENT = "/workflowContent";
    private static final String GET_WORKFLOW_CONTENT = NS_URI_WORKFLOW_CONTENT + "/getWorkflowContent";
    private static final String GET_TASK_ATTACHMENT_DETAILS = NS_URI_WORKFLOW_CONTENT + "/getTaskAttachmentDetails";

    private final IWorkflowContentService service;

    @Autowired
    public WorkflowContentServiceController(IWorkflowContentService workflowService) {
        this.service = workflowService;
    }

    /**
     * Invokes the service call to get workflow content.
     */
    @RequestMapping(value = GET_WORKFLOW_CONTENT, method = RequestMethod.POST)
    public @ResponseBody GetWorkflowContentResponse handleGetWorkflowContentRequest(@RequestBody GetWorkflowContentRequest request) throws D2fsException {
        // Nodes are appended to the list the response owns; runtime failures are passed on
        // to the caller after logging.
        GetWorkflowContentResponse response = new GetWorkflowContentResponse();
        try {
            // A null result from the service makes addAll throw; that error is caught, logged and
            // rethrown, like any other runtime exception.
            response.getNodes().addAll( service.getWorkflowContent(request.getContext(), request.getId()) );
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            if(e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
        return response;
    }

    /**
     * Invokes the service call to get task attachment details.
     */
    @RequestMapping(value = GET_TASK_ATTACHMENT_DETAILS, method = RequestMethod.POST)
    public @ResponseBody GetTaskAttachmentDetailsResponse handleGetTaskAttachmentDetailsRequest(@RequestBody GetTaskAttachmentDetailsRequest request) throws D2fsException {
        GetTaskAttachmentDetailsResponse response = new GetTaskAttachmentDetailsResponse();
        try {
            // Follows the same rules as getWorkflowContent: a null result or a runtime
            // failure is logged and rethrown.
            response.getNodes().addAll( service.getTaskAttachmentDetails(request.getContext(), request.getId()) );
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            if(e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
        return response;
    }
}
