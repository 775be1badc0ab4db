/*
 * Exposes one POST endpoint that takes a context and id in a request wrapper, asks the injected
 * IWorkflowPreviewService for a preview, and stores the result in the response. Failures are
 * logged, and only D2fsException reaches the caller.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IWorkflowPreviewService;
import com.emc.d2fs.services.workflowpreview_service.GetWorkflowPreviewRequest;
import com.emc.d2fs.services.workflowpreview_service.GetWorkflowPreviewResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * This is the Controller for workflow preview service
 */
@Controller
public class WorkflowPreviewServiceController extends AbstractController {

    /**
     * Route prefix; the single endpoint is built from it.
     */
    private static final String NS_URI_WORKFLOW_PREVIEW = "/workflowPreview";
    private static final String GET_WORKFLOW_PREVIEW = NS_URI_WORKFLOW_PREVIEW + "/getWorkflowPreview";

    private final IWorkflowPreviewService service;

    @Autowired
    public WorkflowPreviewServiceController(IWorkflowPreviewService workflowService) {
        this.service = workflowService;
    }

    /**
     * Invokes the service call to get workflow preview.
     */
    @RequestMapping(value = GET_WORKFLOW_PREVIEW, method = RequestMethod.POST)
    public @ResponseBody GetWorkflowPreviewResponse handleGetWorkflowPreviewRequest(@RequestBody GetWorkflowPreviewRequest request) throws D2fsException {
        GetWorkflowPreviewResponse response = new GetWorkflowPreviewResponse();
        try {
            // The service result is stored as-is; this handler does not check it.
            response.setResult( service.getWorkflowPreview(request.getContext(), request.getId()) );
        } catch (Exception e) {
            LOG.error("{}", e);
            // A runtime exception is logged and not rethrown, so the caller receives the response
            // with no result set.
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
}
