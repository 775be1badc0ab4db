/*
 * Exposes workflow and task operations as Spring-WS endpoint methods. Each handler is selected by
 * the local name of the incoming payload's root element within one shared namespace. It unpacks
 * the request's context, identifiers and extra arguments, delegates to the injected
 * IWorkflowService, and copies the return value into a freshly built response object. The service
 * reference is the only shared state, and handlers need no call order between requests. Every
 * handler logs failures and rethrows D2fsException. Only the acquire, process, add-note, delegate,
 * set-read-state, launch and abort handlers also rethrow unchecked exceptions; the rest drop them
 * and return whatever the response holds.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IWorkflowService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.services.workflow_service.AbortWorkflowRequest;
import com.emc.d2fs.services.workflow_service.AbortWorkflowResponse;
import com.emc.d2fs.services.workflow_service.AcquireTaskRequest;
import com.emc.d2fs.services.workflow_service.AcquireTaskResponse;
import com.emc.d2fs.services.workflow_service.AcquireWorkflowTaskRequest;
import com.emc.d2fs.services.workflow_service.AcquireWorkflowTaskResponse;
import com.emc.d2fs.services.workflow_service.AddNoteToTaskRequest;
import com.emc.d2fs.services.workflow_service.AddNoteToTaskResponse;
import com.emc.d2fs.services.workflow_service.CanAbortWorkflowRequest;
import com.emc.d2fs.services.workflow_service.CanAbortWorkflowResponse;
import com.emc.d2fs.services.workflow_service.CanAddTaskNoteRequest;
import com.emc.d2fs.services.workflow_service.CanAddTaskNoteResponse;
import com.emc.d2fs.services.workflow_service.CanDelegateTaskRequest;
import com.emc.d2fs.services.workflow_service.CanDelegateTaskResponse;
import com.emc.d2fs.services.workflow_service.CanForwardTaskRequest;
import com.emc.d2fs.services.workflow_service.CanForwardTaskResponse;
import com.emc.d2fs.services.workflow_service.CanRejectTaskRequest;
import com.emc.d2fs.services.workflow_service.CanRejectTaskResponse;
import com.emc.d2fs.services.workflow_service.CheckAttachmentLockStateRequest;
import com.emc.d2fs.services.workflow_service.CheckAttachmentLockStateResponse;
import com.emc.d2fs.services.workflow_service.CheckLifeCycleRequest;
import com.emc.d2fs.services.workflow_service.CheckLifeCycleResponse;
import com.emc.d2fs.services.workflow_service.CheckPropertyPageForNextTaskRequest;
import com.emc.d2fs.services.workflow_service.CheckPropertyPageForNextTaskResponse;
import com.emc.d2fs.services.workflow_service.CheckPropertyPageRequest;
import com.emc.d2fs.services.workflow_service.CheckPropertyPageResponse;
import com.emc.d2fs.services.workflow_service.CheckWorkflowAliasesRequest;
import com.emc.d2fs.services.workflow_service.CheckWorkflowAliasesResponse;
import com.emc.d2fs.services.workflow_service.DelegateTaskOnErrorRequest;
import com.emc.d2fs.services.workflow_service.DelegateTaskOnErrorResponse;
import com.emc.d2fs.services.workflow_service.DelegateTaskRequest;
import com.emc.d2fs.services.workflow_service.DelegateTaskResponse;
import com.emc.d2fs.services.workflow_service.GetConfigurationsNamesRequest;
import com.emc.d2fs.services.workflow_service.GetConfigurationsNamesResponse;
import com.emc.d2fs.services.workflow_service.GetTaskFolderLabelRequest;
import com.emc.d2fs.services.workflow_service.GetTaskFolderLabelResponse;
import com.emc.d2fs.services.workflow_service.GetTaskModeRequest;
import com.emc.d2fs.services.workflow_service.GetTaskModeResponse;
import com.emc.d2fs.services.workflow_service.GetTaskPermissionsRequest;
import com.emc.d2fs.services.workflow_service.GetTaskPermissionsResponse;
import com.emc.d2fs.services.workflow_service.GetWorkflowDisplayNameRequest;
import com.emc.d2fs.services.workflow_service.GetWorkflowDisplayNameResponse;
import com.emc.d2fs.services.workflow_service.IsManualAcquisitionTaskRequest;
import com.emc.d2fs.services.workflow_service.IsManualAcquisitionTaskResponse;
import com.emc.d2fs.services.workflow_service.IsTaskAcquiredRequest;
import com.emc.d2fs.services.workflow_service.IsTaskAcquiredResponse;
import com.emc.d2fs.services.workflow_service.LaunchScheduledWorkflowRequest;
import com.emc.d2fs.services.workflow_service.LaunchScheduledWorkflowResponse;
import com.emc.d2fs.services.workflow_service.LaunchWorkflowRequest;
import com.emc.d2fs.services.workflow_service.LaunchWorkflowResponse;
import com.emc.d2fs.services.workflow_service.ProcessTaskRequest;
import com.emc.d2fs.services.workflow_service.ProcessTaskResponse;
import com.emc.d2fs.services.workflow_service.SetTaskPriorityRequest;
import com.emc.d2fs.services.workflow_service.SetTaskPriorityResponse;
import com.emc.d2fs.services.workflow_service.SetTaskReadStateRequest;
import com.emc.d2fs.services.workflow_service.SetTaskReadStateResponse;
import com.emc.d2fs.services.workflow_service.VerifyEntryCriteriaRequest;
import com.emc.d2fs.services.workflow_service.VerifyEntryCriteriaResponse;
import com.emc.d2fs.services.workflow_service.VerifyEntryCriteriasRequest;
import com.emc.d2fs.services.workflow_service.VerifyEntryCriteriasResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class WorkflowServiceEndpoint extends AbstractEndpoint {
    private static final String NS_URI_WORKFLOW = "http://www.emc.com/d2fs/services/workflow_service";
    /**
     * Each localPart constant is used by exactly one handler. The mapping key is the string value,
     * so renaming a constant is harmless, but changing a value changes which XML element reaches
     * the handler. Giving two handlers the same namespace and local part makes their mapping keys
     * collide.
     */
    private static final String IS_TASK_ACQUIRED = "isTaskAcquiredRequest";
    private static final String IS_MANUAL_ACQUISITION_TASK = "isManualAcquisitionTaskRequest";
    private static final String CAN_FORWARD_TASK = "canForwardTaskRequest";
    private static final String CAN_REJECT_TASK = "canRejectTaskRequest";
    private static final String CAN_DELEGATE_TASK = "canDelegateTaskRequest";
    private static final String CAN_ADD_TASK_NOTE = "canAddTaskNoteRequest";
    private static final String CAN_ABORT_WORKFLOW = "canAbortWorkflowRequest";
    private static final String ACQUIRE_TASK = "acquireTaskRequest";
    /**
     * The constant's name and its value differ. Routing uses only the value, so this handler
     * receives root elements named acquireWorkflowTaskRequest, which matches the
     * AcquireWorkflowTaskRequest type it consumes.
     */
    private static final String ACQUIRE_TASK_AND_GET_STATE = "acquireWorkflowTaskRequest";
    private static final String CHECK_LIFECYCLE = "checkLifeCycleRequest";
    private static final String CHECK_ATTACHMENT_LOCKSTATE = "checkAttachmentLockStateRequest";
    private static final String CHECK_PROPERTY_PAGE = "checkPropertyPageRequest";
    private static final String CHECK_PROPERTY_PAGE_FOR_NEXT_TASK = "checkPropertyPageForNextTaskRequest";
    private static final String CHECK_WORKFLOW_ALIASES = "checkWorkflowAliasesRequest";
    private static final String PROCESS_TASK = "processTaskRequest";
    private static final String ADD_NOTE_TO_TASK = "addNoteToTaskRequest";
    private static final String DELEGATE_TASK = "delegateTaskRequest";
    private static final String DELEGATE_TASK_ON_ERROR = "delegateTaskOnErrorRequest";
    private static final String SET_TASK_READ_STATE = "setTaskReadStateRequest";
    private static final String SET_TASK_PRIORITY = "setTaskPriorityRequest";
    private static final String GET_TASK_FOLDER_LABEL = "getTaskFolderLabelRequest";
    private static final String VERIFY_ENTRY_CRITERIA = "verifyEntryCriteriaRequest";
    private static final String VERIFY_ENTRY_CRITERIAS = "verifyEntryCriteriasRequest";
    private static final String LAUNCH_WORKFLOW = "launchWorkflowRequest";
    private static final String ABORT_WORKFLOW = "abortWorkflowRequest";
    private static final String LAUNCH_SCHEDULED_WORKFLOW = "launchScheduledWorkflowRequest";
    private static final String GET_TASK_MODE = "getTaskModeRequest";
    private static final String GET_CONFIG_NAMES = "getConfigurationsNamesRequest";
    private static final String GET_DISPLAY_NAME = "getWorkflowDisplayNameRequest";
    private static final String GET_TASK_PERMISSIONS = "getTaskPermissionsRequest";

    /**
     * Assigned once in the constructor and never replaced. Under Spring's default singleton scope,
     * concurrent requests all go through this one service instance.
     */
    private final IWorkflowService service;

    /**
     * Constructor injection. Spring must find exactly one IWorkflowService bean to satisfy it,
     * otherwise the endpoint is never created. The super() call runs AbstractEndpoint's
     * no-argument constructor before the field is set.
     */
    @Autowired
    public WorkflowServiceEndpoint(IWorkflowService workflowService) {
        super();
        this.service = workflowService;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = IS_TASK_ACQUIRED)
    @ResponsePayload
    public IsTaskAcquiredResponse handleIsTaskAcquiredRootRequest(@RequestPayload IsTaskAcquiredRequest request) throws D2fsException {
        IsTaskAcquiredResponse response = new IsTaskAcquiredResponse();

        // Only D2fsException reaches the caller as a fault. Any other exception is logged and
        // swallowed, and the response goes back with no result set. Most handlers below follow
        // this same pattern, so a client cannot tell a runtime failure from an unset result.
        try {
            // Context and id are passed through unchanged; the service alone decides the result
            // value that is copied into the response.
            response.setResult(service.isTaskAcquired(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = IS_MANUAL_ACQUISITION_TASK)
    @ResponsePayload
    public IsManualAcquisitionTaskResponse handleIsManualAcquisitionTaskRootRequest(@RequestPayload IsManualAcquisitionTaskRequest request) throws D2fsException {
        IsManualAcquisitionTaskResponse response = new IsManualAcquisitionTaskResponse();

        try {
            // Same single-id lookup shape as the acquired-state check above; only the service
            // method and the response type differ.
            response.setResult(service.isManualAcquisitionTask(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * First of five permission probes: forward, reject, delegate, add note and abort workflow.
     * Each passes only context and id and copies a single result, and none rethrows unchecked
     * exceptions.
     */
    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CAN_FORWARD_TASK)
    @ResponsePayload
    public CanForwardTaskResponse handleCanForwardTaskRootRequest(@RequestPayload CanForwardTaskRequest request) throws D2fsException {
        CanForwardTaskResponse response = new CanForwardTaskResponse();

        try {
            response.setResult(service.canForwardTask(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CAN_REJECT_TASK)
    @ResponsePayload
    public CanRejectTaskResponse handleCanRejectTaskRootRequest(@RequestPayload CanRejectTaskRequest request) throws D2fsException {
        CanRejectTaskResponse response = new CanRejectTaskResponse();

        try {
            // Reject probe. A thrown unchecked exception leaves the result unset rather than
            // failing the call.
            response.setResult(service.canRejectTask(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CAN_DELEGATE_TASK)
    @ResponsePayload
    public CanDelegateTaskResponse handleCanDelegateTaskRootRequest(@RequestPayload CanDelegateTaskRequest request) throws D2fsException {
        CanDelegateTaskResponse response = new CanDelegateTaskResponse();

        try {
            // Delegation probe. It answers whether delegation is allowed; the delegation itself
            // goes through handleDelegateTaskRootRequest with a target user.
            response.setResult(service.canDelegateTask(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CAN_ADD_TASK_NOTE)
    @ResponsePayload
    public CanAddTaskNoteResponse handleCanAddTaskNoteRootRequest(@RequestPayload CanAddTaskNoteRequest request) throws D2fsException {
        CanAddTaskNoteResponse response = new CanAddTaskNoteResponse();

        try {
            // Note probe, paired with handleAddNoteToTaskRootRequest, which performs the actual
            // note addition.
            response.setResult(service.canAddTaskNote(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CAN_ABORT_WORKFLOW)
    @ResponsePayload
    public CanAbortWorkflowResponse handleCanAbortWorkflowRootRequest(@RequestPayload CanAbortWorkflowRequest request) throws D2fsException {
        CanAbortWorkflowResponse response = new CanAbortWorkflowResponse();

        try {
            // Abort probe, keyed by the id carried in the request. handleAbortWorkflowRootRequest
            // performs the abort with the same kind of id.
            response.setResult(service.canAbortWorkflow(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = ACQUIRE_TASK)
    @ResponsePayload
    public AcquireTaskResponse handleAcquireTaskRootRequest(@RequestPayload AcquireTaskRequest request) throws D2fsException {
        AcquireTaskResponse response = new AcquireTaskResponse();

        try {
            // Both flags are plain booleans passed positionally as forceAcquire and then
            // forceRead. Swapping them would still compile but silently change what the service is
            // asked to do.
            response.setResult(service.acquireTask(request.getContext(), request.getId(), request.isForceAcquire(), request.isForceRead()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            // Unlike the probe handlers, an unchecked failure here propagates out of the endpoint
            // instead of producing a response with no result. Only checked exceptions other than
            // D2fsException still fall through to the return below.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = ACQUIRE_TASK_AND_GET_STATE)
    @ResponsePayload
    public AcquireWorkflowTaskResponse handleAcquireTaskAndGetState(@RequestPayload AcquireWorkflowTaskRequest request) throws D2fsException {
        // This instance is returned only when the service call throws something other than
        // D2fsException. Unchecked exceptions are not rethrown in this handler, unlike in
        // handleAcquireTaskRootRequest.
        AcquireWorkflowTaskResponse response = new AcquireWorkflowTaskResponse();

        try {
            // The service builds the whole response, including the acquisition state, and it
            // replaces the placeholder rather than being copied into it. If the service returns
            // null, null is what this method returns.
            response = service.acquireTaskAndGetState(request.getContext(), request.getId(), request.isForceAcquire(), request.isForceRead());
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CHECK_LIFECYCLE)
    @ResponsePayload
    public CheckLifeCycleResponse handleCheckLifeCycleRootRequest(@RequestPayload CheckLifeCycleRequest request) throws D2fsException {
        CheckLifeCycleResponse response = new CheckLifeCycleResponse();

        try {
            // The attribute list from the request is handed to the service as-is, with no
            // filtering or copying in this layer.
            response.setResult(service.checkLifeCycle(request.getContext(), request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CHECK_PROPERTY_PAGE)
    @ResponsePayload
    public CheckPropertyPageResponse handleCheckPropertyPageRootRequest(@RequestPayload CheckPropertyPageRequest request) throws D2fsException {
        CheckPropertyPageResponse response = new CheckPropertyPageResponse();

        try {
            // Three-argument overload of checkPropertyPage: context, id and operation.
            response.setResult(service.checkPropertyPage(request.getContext(), request.getId(), request.getOperation()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CHECK_PROPERTY_PAGE_FOR_NEXT_TASK)
    @ResponsePayload
    public CheckPropertyPageForNextTaskResponse handleCheckPropertyPageForNextTaskRootRequest(@RequestPayload CheckPropertyPageForNextTaskRequest request) throws D2fsException {
        CheckPropertyPageForNextTaskResponse response = new CheckPropertyPageForNextTaskResponse();

        try {
            // Four-argument overload of the same service method. It adds the next task's id after
            // the operation, so both property-page handlers share one service entry point with
            // different arities.
            response.setResult(service.checkPropertyPage(request.getContext(), request.getId(), request.getOperation(), request.getNextTaskId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CHECK_WORKFLOW_ALIASES)
    @ResponsePayload
    public CheckWorkflowAliasesResponse handleCheckWorkflowAliasesRootRequest(@RequestPayload CheckWorkflowAliasesRequest request) throws D2fsException {
        CheckWorkflowAliasesResponse response = new CheckWorkflowAliasesResponse();

        try {
            // Takes the same context, id and attribute-list shape as the lifecycle check, but
            // calls checkWorkflowAliases.
            response.setResult(service.checkWorkflowAliases(request.getContext(), request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = PROCESS_TASK)
    @ResponsePayload
    public ProcessTaskResponse handleProcessTaskRootRequest(@RequestPayload ProcessTaskRequest request) throws D2fsException {
        ProcessTaskResponse response = new ProcessTaskResponse();

        try {
            // Processing takes the request's attribute list. Like acquisition, it lets unchecked
            // exceptions escape, so a failed processing step is not reported as an empty response.
            response.setResult(service.processTask(request.getContext(), request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = ADD_NOTE_TO_TASK)
    @ResponsePayload
    public AddNoteToTaskResponse handleAddNoteToTaskRootRequest(@RequestPayload AddNoteToTaskRequest request) throws D2fsException {
        AddNoteToTaskResponse response = new AddNoteToTaskResponse();

        try {
            // The note text travels in the request's comment field, and the service receives it as
            // the third argument.
            response.setResult(service.addNoteToTask(request.getContext(), request.getId(), request.getComment()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = DELEGATE_TASK)
    @ResponsePayload
    public DelegateTaskResponse handleDelegateTaskRootRequest(@RequestPayload DelegateTaskRequest request) throws D2fsException {
        DelegateTaskResponse response = new DelegateTaskResponse();

        try {
            // The target user from the request is forwarded unchanged. Any unchecked exception
            // propagates after logging, as in the other handlers that perform changes.
            response.setResult(service.delegateTask(request.getContext(), request.getId(), request.getUser()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = DELEGATE_TASK_ON_ERROR)
    @ResponsePayload
    public DelegateTaskOnErrorResponse handleDelegateTaskOnErrorRootRequest(@RequestPayload DelegateTaskOnErrorRequest request) throws D2fsException {
        DelegateTaskOnErrorResponse response = new DelegateTaskOnErrorResponse();

        try {
            // Takes only context and id, with no target user. Unlike
            // handleDelegateTaskRootRequest, unchecked exceptions are swallowed here and the
            // result stays unset.
            response.setResult(service.delegateTaskOnError(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = SET_TASK_READ_STATE)
    @ResponsePayload
    public SetTaskReadStateResponse handleSetTaskReadStateRootRequest(@RequestPayload SetTaskReadStateRequest request) throws D2fsException {
        SetTaskReadStateResponse response = new SetTaskReadStateResponse();

        try {
            // The read flag is forwarded directly, so one handler serves both marking a task read
            // and marking it unread.
            response.setResult(service.setTaskReadState(request.getContext(), request.getId(), request.isRead()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = SET_TASK_PRIORITY)
    @ResponsePayload
    public SetTaskPriorityResponse handleSetTaskPriorityRootRequest(@RequestPayload SetTaskPriorityRequest request) throws D2fsException {
        SetTaskPriorityResponse response = new SetTaskPriorityResponse();

        try {
            // The priority value is forwarded without range checks in this layer; any validation
            // is up to the service. Unchecked exceptions are swallowed here, unlike in the
            // read-state handler above.
            response.setResult(service.setTaskPriority(request.getContext(), request.getId(), request.getPriority()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = GET_TASK_FOLDER_LABEL)
    @ResponsePayload
    public GetTaskFolderLabelResponse handleGetTaskFolderLabelRootRequest(@RequestPayload GetTaskFolderLabelRequest request) throws D2fsException {
        GetTaskFolderLabelResponse response = new GetTaskFolderLabelResponse();

        try {
            // Single-id lookup; the label is copied into the response result as returned.
            response.setResult(service.getTaskFolderLabel(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = VERIFY_ENTRY_CRITERIA)
    @ResponsePayload
    public VerifyEntryCriteriaResponse handleVerifyEntryCriteriaRootRequest(@RequestPayload VerifyEntryCriteriaRequest request) throws D2fsException {
        VerifyEntryCriteriaResponse response = new VerifyEntryCriteriaResponse();

        try {
            // Single-object variant, taking one id and a config value. The plural handler below
            // takes a list of ids with the same config.
            response.setResult(service.verifyEntryCriteria(request.getContext(), request.getId(), request.getConfig()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = VERIFY_ENTRY_CRITERIAS)
    @ResponsePayload
    public VerifyEntryCriteriasResponse handleVerifyEntryCriteriasRootRequest(@RequestPayload VerifyEntryCriteriasRequest request) throws D2fsException {
        VerifyEntryCriteriasResponse response = new VerifyEntryCriteriasResponse();

        try {
            // Appends to the list the response getter returns instead of calling a setter. The
            // response is new, so the list then holds exactly the service's elements in their
            // order. A null return makes addAll throw NullPointerException, which this catch logs
            // and drops, so the client receives an empty attribute list.
            response.getAttributes().addAll(service.verifyEntryCriterias(request.getContext(), request.getIds(), request.getConfig()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = LAUNCH_WORKFLOW)
    @ResponsePayload
    public LaunchWorkflowResponse handleLaunchWorkflowRootRequest(@RequestPayload LaunchWorkflowRequest request) throws D2fsException {
        LaunchWorkflowResponse response = new LaunchWorkflowResponse();

        try {
            // The service result goes into the XML content field rather than a result field.
            // Launching needs only context and attributes, with no id.
            response.setXmlContent(service.launchWorkflow(request.getContext(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = ABORT_WORKFLOW)
    @ResponsePayload
    public AbortWorkflowResponse handleAbortWorkflowRootRequest(@RequestPayload AbortWorkflowRequest request) throws D2fsException {
        AbortWorkflowResponse response = new AbortWorkflowResponse();

        try {
            // Performs the abort that handleCanAbortWorkflowRootRequest only tests. Unchecked
            // exceptions propagate, so a failed abort does not come back as an empty response.
            response.setResult(service.abortWorkflow(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = LAUNCH_SCHEDULED_WORKFLOW)
    @ResponsePayload
    public LaunchScheduledWorkflowResponse handleLaunchScheduledWorkflowRootRequest(@RequestPayload LaunchScheduledWorkflowRequest request) throws D2fsException {
        LaunchScheduledWorkflowResponse response = new LaunchScheduledWorkflowResponse();

        try {
            // Takes only context and id. Unchecked exceptions are swallowed here, unlike in the
            // immediate launch handler above.
            response.setResult(service.launchScheduledWorkflow(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = GET_TASK_MODE)
    @ResponsePayload
    public GetTaskModeResponse handleGetTaskModeRootRequest(@RequestPayload GetTaskModeRequest request) throws D2fsException {
        GetTaskModeResponse response = new GetTaskModeResponse();

        try {
            // Like the launch handler, the result goes into the XML content field, but this call
            // also takes an id together with the attributes.
            response.setXmlContent(service.getTaskMode(request.getContext(), request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = GET_CONFIG_NAMES)
    @ResponsePayload
    public GetConfigurationsNamesResponse handleGetConfigurationsNamesRequest(@RequestPayload GetConfigurationsNamesRequest request) throws D2fsException {
        GetConfigurationsNamesResponse response = new GetConfigurationsNamesResponse();

        try {
            // The names are appended to the response's workflows list. As with the other list
            // handlers, a null from the service becomes an empty list after the
            // NullPointerException is logged.
            response.getWorkflows().addAll(service.getConfigurationsNames(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = GET_DISPLAY_NAME)
    @ResponsePayload
    public GetWorkflowDisplayNameResponse handleGetWorkflowDisplayNameRootRequest(@RequestPayload GetWorkflowDisplayNameRequest request) throws D2fsException {
        GetWorkflowDisplayNameResponse response = new GetWorkflowDisplayNameResponse();

        try {
            // Single-id lookup copied into the result.
            response.setResult(service.getWorkflowDisplayName(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = GET_TASK_PERMISSIONS)
    @ResponsePayload
    public GetTaskPermissionsResponse getTaskPermissions(@RequestPayload GetTaskPermissionsRequest request) throws D2fsException {
        GetTaskPermissionsResponse response = new GetTaskPermissionsResponse();

        try {
            // Held in a local before the append. A null list fails in addAll below, not here, and
            // that failure is caught and logged, leaving the attribute list empty.
            List<Attribute> taskPermissionsList = service.getTaskPermissions(request.getContext(), request.getId());

            response.getAttributes().addAll(taskPermissionsList);
        } catch (Exception e) {
            LOG.error("{}", e);

            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_WORKFLOW, localPart = CHECK_ATTACHMENT_LOCKSTATE)
    @ResponsePayload
    public CheckAttachmentLockStateResponse handleCheckAttachmentLockStateRequest(@RequestPayload CheckAttachmentLockStateRequest request) throws D2fsException {
        CheckAttachmentLockStateResponse response = new CheckAttachmentLockStateResponse();

        try {
            // The attribute list goes to the service with the id. Only D2fsException is rethrown,
            // so any other failure returns a response with the result unset.
            response.setResult(service.checkAttachmentLockState(request.getContext(), request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

}
