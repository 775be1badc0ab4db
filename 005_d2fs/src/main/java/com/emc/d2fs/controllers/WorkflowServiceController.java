/*
 * Exposes workflow and task operations as HTTP POST endpoints under /workflow. Each handler binds
 * the request body to a request object, passes its context, identifiers and any extra fields to
 * one method of the injected IWorkflowService, and copies the returned value into a new response
 * object that is written back as the body. The service reference set in the constructor is the
 * only shared state, and no handler relies on another having run first. Seven handlers (acquire,
 * process, add note, delegate, set read state, launch, abort) rethrow both D2fsException and
 * runtime exceptions; the rest rethrow only D2fsException. In every handler, an exception that is
 * not rethrown is logged, and the response goes back without its result set.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IWorkflowService;
import com.emc.d2fs.services.workflow_service.AbortWorkflowRequest;
import com.emc.d2fs.services.workflow_service.AbortWorkflowResponse;
import com.emc.d2fs.services.workflow_service.AcquireTaskRequest;
import com.emc.d2fs.services.workflow_service.AcquireTaskResponse;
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
import com.emc.d2fs.services.workflow_service.GetWorkflowDisplayNameRequest;
import com.emc.d2fs.services.workflow_service.GetWorkflowDisplayNameResponse;
import com.emc.d2fs.services.workflow_service.IsManualAcquisitionTaskRequest;
import com.emc.d2fs.services.workflow_service.IsManualAcquisitionTaskResponse;
import com.emc.d2fs.services.workflow_service.IsTaskAcquiredRequest;
import com.emc.d2fs.services.workflow_service.IsTaskAcquiredResponse;
import com.emc.d2fs.services.workflow_service.LaunchWorkflowRequest;
import com.emc.d2fs.services.workflow_service.LaunchWorkflowResponse;
import com.emc.d2fs.services.workflow_service.ProcessTaskRequest;
import com.emc.d2fs.services.workflow_service.ProcessTaskResponse;
import com.emc.d2fs.services.workflow_service.SetTaskReadStateRequest;
import com.emc.d2fs.services.workflow_service.SetTaskReadStateResponse;
import com.emc.d2fs.services.workflow_service.VerifyEntryCriteriaRequest;
import com.emc.d2fs.services.workflow_service.VerifyEntryCriteriaResponse;
import com.emc.d2fs.services.workflow_service.VerifyEntryCriteriasRequest;
import com.emc.d2fs.services.workflow_service.VerifyEntryCriteriasResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class WorkflowServiceController extends AbstractController {

    /**
     * Prefix for every route constant below, so changing it moves all routes at once; for example
     * "/workflow" + "/isTaskAcquired" gives "/workflow/isTaskAcquired".
     */
    private static final String NS_URI_WORKFLOW = "/workflow";

    /**
     * Final and assigned once in the constructor, so concurrent requests all call the same service
     * instance; the controller holds no per-request state of its own.
     */
    private final IWorkflowService service;

    private static final String IS_TASK_ACQUIRED = NS_URI_WORKFLOW + "/isTaskAcquired";
    private static final String IS_MANUAL_ACQUISITION_TASK = NS_URI_WORKFLOW + "/isManualAcquisitionTask";
    private static final String CAN_FORWARD_TASK = NS_URI_WORKFLOW + "/canForwardTask";
    private static final String CAN_REJECT_TASK = NS_URI_WORKFLOW + "/canRejectTask";
    private static final String CAN_DELEGATE_TASK = NS_URI_WORKFLOW + "/canDelegateTask";
    private static final String CAN_ADD_TASK_NOTE = NS_URI_WORKFLOW + "/canAddTaskNote";
    private static final String CAN_ABORT_WORKFLOW = NS_URI_WORKFLOW + "/canAbortWorkflow";
    private static final String ACQUIRE_TASK = NS_URI_WORKFLOW + "/acquireTask";
    private static final String CHECK_LIFECYCLE = NS_URI_WORKFLOW + "/checkLifeCycle";
    private static final String CHECK_PROPERTY_PAGE = NS_URI_WORKFLOW + "/checkPropertyPage";
    /**
     * A separate route from CHECK_PROPERTY_PAGE even though both reach a checkPropertyPage method
     * on the service; this one also carries a next-task id.
     */
    private static final String CHECK_PROPERTY_PAGE_FOR_NEXT_TASK = NS_URI_WORKFLOW + "/checkPropertyPageForNextTask";
    private static final String CHECK_WORKFLOW_ALIASES = NS_URI_WORKFLOW + "/checkWorkflowAliases";
    private static final String PROCESS_TASK = NS_URI_WORKFLOW + "/processTask";
    private static final String ADD_NOTE_TO_TASK = NS_URI_WORKFLOW + "/addNoteToTask";
    private static final String DELEGATE_TASK = NS_URI_WORKFLOW + "/delegateTask";
    private static final String DELEGATE_TASK_ON_ERROR = NS_URI_WORKFLOW + "/delegateTaskOnError";
    private static final String SET_TASK_READ_STATE = NS_URI_WORKFLOW + "/setTaskReadState";
    private static final String GET_TASK_FOLDER_LABEL = NS_URI_WORKFLOW + "/getTaskFolderLabel";
    private static final String VERIFY_ENTRY_CRITERIA = NS_URI_WORKFLOW + "/verifyEntryCriteria";
    private static final String VERIFY_ENTRY_CRITERIAS = NS_URI_WORKFLOW + "/verifyEntryCriterias";
    private static final String LAUNCH_WORKFLOW = NS_URI_WORKFLOW + "/launchWorkflow";
    private static final String ABORT_WORKFLOW = NS_URI_WORKFLOW + "/abortWorkflow";
    private static final String GET_TASK_MODE = NS_URI_WORKFLOW + "/getTaskMode";
    /**
     * The constant names here are shortened, but the routes keep the full segments, so clients
     * post to /workflow/getConfigurationsNames and /workflow/getWorkflowDisplayName.
     */
    private static final String GET_CONFIG_NAMES = NS_URI_WORKFLOW + "/getConfigurationsNames";
    private static final String GET_DISPLAY_NAME = NS_URI_WORKFLOW + "/getWorkflowDisplayName";

    /**
     * Constructor injection: Spring supplies the IWorkflowService bean when it builds the
     * controller, and every handler calls through the field set here.
     */
    @Autowired
    public WorkflowServiceController(IWorkflowService workflowService) {
        this.service = workflowService;
    }

    /**
     * POST only. The body is bound to an IsTaskAcquiredRequest, and its context and id go to
     * service.isTaskAcquired, whose value becomes the response result.
     */
    @RequestMapping(value = IS_TASK_ACQUIRED, method = RequestMethod.POST)
    public
    @ResponseBody
    IsTaskAcquiredResponse handleIsTaskAcquiredRootRequest(@RequestBody IsTaskAcquiredRequest request) throws D2fsException {
        // The response is created before the try block, so there is always an object to return,
        // even when a swallowed exception skips setResult.
        IsTaskAcquiredResponse response = new IsTaskAcquiredResponse();

        try {
            response.setResult(service.isTaskAcquired(request.getContext(), request.getId()));
        } catch (Exception e) {
            // Every caught exception is logged before the type checks, so a D2fsException that is
            // rethrown is logged here as well.
            LOG.error("{}", e);
            // Only D2fsException, the one type the throws clause allows, leaves the method. Any
            // other exception, checked or unchecked, ends here, and the caller receives the
            // response with no result set.
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        // Reached on success, or after a non-D2fs exception has been swallowed.
        return response;
    }

    /**
     * Same flow as the acquired-task check, but it asks the service whether the task identified by
     * id uses manual acquisition.
     */
    @RequestMapping(value = IS_MANUAL_ACQUISITION_TASK, method = RequestMethod.POST)
    public
    @ResponseBody
    IsManualAcquisitionTaskResponse handleIsManualAcquisitionTaskRootRequest(@RequestBody IsManualAcquisitionTaskRequest request) throws D2fsException {
        IsManualAcquisitionTaskResponse response = new IsManualAcquisitionTaskResponse();

        try {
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
     * Permission-style query: returns service.canForwardTask for the given context and id, and
     * rethrows only D2fsException.
     */
    @RequestMapping(value = CAN_FORWARD_TASK, method = RequestMethod.POST)
    public
    @ResponseBody
    CanForwardTaskResponse handleCanForwardTaskRootRequest(@RequestBody CanForwardTaskRequest request) throws D2fsException {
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

    /**
     * Same single-id pattern, delegating to canRejectTask; a runtime failure in the service is
     * logged and yields a response without a result.
     */
    @RequestMapping(value = CAN_REJECT_TASK, method = RequestMethod.POST)
    public
    @ResponseBody
    CanRejectTaskResponse handleCanRejectTaskRootRequest(@RequestBody CanRejectTaskRequest request) throws D2fsException {
        CanRejectTaskResponse response = new CanRejectTaskResponse();

        try {
            response.setResult(service.canRejectTask(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Asks canDelegateTask for one id. This is the query side, while DELEGATE_TASK performs the
     * delegation.
     */
    @RequestMapping(value = CAN_DELEGATE_TASK, method = RequestMethod.POST)
    public
    @ResponseBody
    CanDelegateTaskResponse handleCanDelegateTaskRootRequest(@RequestBody CanDelegateTaskRequest request) throws D2fsException {
        CanDelegateTaskResponse response = new CanDelegateTaskResponse();

        try {
            response.setResult(service.canDelegateTask(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Asks whether a note may be added to the task. The note itself is added by the
     * ADD_NOTE_TO_TASK handler, which takes a comment string.
     */
    @RequestMapping(value = CAN_ADD_TASK_NOTE, method = RequestMethod.POST)
    public
    @ResponseBody
    CanAddTaskNoteResponse handleCanAddTaskNoteRootRequest(@RequestBody CanAddTaskNoteRequest request) throws D2fsException {
        CanAddTaskNoteResponse response = new CanAddTaskNoteResponse();

        try {
            response.setResult(service.canAddTaskNote(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Query counterpart of ABORT_WORKFLOW; it passes only context and id and changes nothing in
     * this controller.
     */
    @RequestMapping(value = CAN_ABORT_WORKFLOW, method = RequestMethod.POST)
    public
    @ResponseBody
    CanAbortWorkflowResponse handleCanAbortWorkflowRootRequest(@RequestBody CanAbortWorkflowRequest request) throws D2fsException {
        CanAbortWorkflowResponse response = new CanAbortWorkflowResponse();

        try {
            response.setResult(service.canAbortWorkflow(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Besides context and id, passes the forceAcquire and forceRead flags in that order, which
     * must match the parameter order of service.acquireTask.
     */
    @RequestMapping(value = ACQUIRE_TASK, method = RequestMethod.POST)
    public
    @ResponseBody
    AcquireTaskResponse handleAcquireTaskRootRequest(@RequestBody AcquireTaskRequest request) throws D2fsException {
        AcquireTaskResponse response = new AcquireTaskResponse();

        try {
            response.setResult(service.acquireTask(request.getContext(), request.getId(), request.isForceAcquire(), request.isForceRead()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            // Runtime exceptions are rethrown unchanged; the cast lets them propagate without
            // widening the throws clause. Checked exceptions other than D2fsException are still
            // swallowed and leave the response unset.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }

        return response;
    }

    /**
     * Passes the request's attributes along with context and id to checkLifeCycle, and stores the
     * returned value as the result.
     */
    @RequestMapping(value = CHECK_LIFECYCLE, method = RequestMethod.POST)
    public
    @ResponseBody
    CheckLifeCycleResponse handleCheckLifeCycleRootRequest(@RequestBody CheckLifeCycleRequest request) throws D2fsException {
        CheckLifeCycleResponse response = new CheckLifeCycleResponse();

        try {
            response.setResult(service.checkLifeCycle(request.getContext(), request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Calls the three-argument checkPropertyPage, whose extra argument is the operation taken from
     * the request.
     */
    @RequestMapping(value = CHECK_PROPERTY_PAGE, method = RequestMethod.POST)
    public
    @ResponseBody
    CheckPropertyPageResponse handleCheckPropertyPageRootRequest(@RequestBody CheckPropertyPageRequest request) throws D2fsException {
        CheckPropertyPageResponse response = new CheckPropertyPageResponse();

        try {
            response.setResult(service.checkPropertyPage(request.getContext(), request.getId(), request.getOperation()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Calls the four-argument checkPropertyPage overload, adding getNextTaskId after the
     * operation; the response type differs from the plain property-page check.
     */
    @RequestMapping(value = CHECK_PROPERTY_PAGE_FOR_NEXT_TASK, method = RequestMethod.POST)
    public
    @ResponseBody
    CheckPropertyPageForNextTaskResponse handleCheckPropertyPageForNextTaskRootRequest(@RequestBody CheckPropertyPageForNextTaskRequest request) throws D2fsException {
        CheckPropertyPageForNextTaskResponse response = new CheckPropertyPageForNextTaskResponse();

        try {
            response.setResult(service.checkPropertyPage(request.getContext(), request.getId(), request.getOperation(), request.getNextTaskId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Sends the request attributes to checkWorkflowAliases for the given id; only D2fsException
     * propagates.
     */
    @RequestMapping(value = CHECK_WORKFLOW_ALIASES, method = RequestMethod.POST)
    public
    @ResponseBody
    CheckWorkflowAliasesResponse handleCheckWorkflowAliasesRootRequest(@RequestBody CheckWorkflowAliasesRequest request) throws D2fsException {
        CheckWorkflowAliasesResponse response = new CheckWorkflowAliasesResponse();

        try {
            response.setResult(service.checkWorkflowAliases(request.getContext(), request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Hands the task id and attributes to processTask. Like the other handlers that rethrow
     * runtime exceptions, unchecked failures reach the caller here instead of producing an empty
     * response.
     */
    @RequestMapping(value = PROCESS_TASK, method = RequestMethod.POST)
    public
    @ResponseBody
    ProcessTaskResponse handleProcessTaskRootRequest(@RequestBody ProcessTaskRequest request) throws D2fsException {
        ProcessTaskResponse response = new ProcessTaskResponse();

        try {
            response.setResult(service.processTask(request.getContext(), request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            // With this check, only checked exceptions other than D2fsException are swallowed in
            // this handler.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }

        return response;
    }

    /**
     * Passes the request's comment text to addNoteToTask and returns the service result; both
     * D2fsException and runtime exceptions propagate.
     */
    @RequestMapping(value = ADD_NOTE_TO_TASK, method = RequestMethod.POST)
    public
    @ResponseBody
    AddNoteToTaskResponse handleAddNoteToTaskRootRequest(@RequestBody AddNoteToTaskRequest request) throws D2fsException {
        AddNoteToTaskResponse response = new AddNoteToTaskResponse();

        try {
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

    /**
     * Delegates the task to the user named in the request via delegateTask; runtime failures are
     * rethrown rather than hidden.
     */
    @RequestMapping(value = DELEGATE_TASK, method = RequestMethod.POST)
    public
    @ResponseBody
    DelegateTaskResponse handleDelegateTaskRootRequest(@RequestBody DelegateTaskRequest request) throws D2fsException {
        DelegateTaskResponse response = new DelegateTaskResponse();

        try {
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

    /**
     * Takes only context and id, with no target user, unlike DELEGATE_TASK. Only D2fsException is
     * rethrown, so other failures yield a response without a result.
     */
    @RequestMapping(value = DELEGATE_TASK_ON_ERROR, method = RequestMethod.POST)
    public
    @ResponseBody
    DelegateTaskOnErrorResponse handleDelegateTaskOnErrorRootRequest(@RequestBody DelegateTaskOnErrorRequest request) throws D2fsException {
        DelegateTaskOnErrorResponse response = new DelegateTaskOnErrorResponse();

        try {
            response.setResult(service.delegateTaskOnError(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Forwards the boolean from isRead to setTaskReadState, so one route serves both marking a
     * task read and marking it unread.
     */
    @RequestMapping(value = SET_TASK_READ_STATE, method = RequestMethod.POST)
    public
    @ResponseBody
    SetTaskReadStateResponse handleSetTaskReadStateRootRequest(@RequestBody SetTaskReadStateRequest request) throws D2fsException {
        SetTaskReadStateResponse response = new SetTaskReadStateResponse();

        try {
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

    /**
     * Fetches the folder label for the task id; a non-D2fs failure returns a response whose result
     * was never set.
     */
    @RequestMapping(value = GET_TASK_FOLDER_LABEL, method = RequestMethod.POST)
    public
    @ResponseBody
    GetTaskFolderLabelResponse handleGetTaskFolderLabelRootRequest(@RequestBody GetTaskFolderLabelRequest request) throws D2fsException {
        GetTaskFolderLabelResponse response = new GetTaskFolderLabelResponse();

        try {
            response.setResult(service.getTaskFolderLabel(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Single-id form: sends one id and the request's config to verifyEntryCriteria and stores a
     * single result.
     */
    @RequestMapping(value = VERIFY_ENTRY_CRITERIA, method = RequestMethod.POST)
    public
    @ResponseBody
    VerifyEntryCriteriaResponse handleVerifyEntryCriteriaRootRequest(@RequestBody VerifyEntryCriteriaRequest request) throws D2fsException {
        VerifyEntryCriteriaResponse response = new VerifyEntryCriteriaResponse();

        try {
            response.setResult(service.verifyEntryCriteria(request.getContext(), request.getId(), request.getConfig()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Plural form: sends the list from getIds with one config to verifyEntryCriterias, and
     * collects the results into the response's attribute collection instead of a single result
     * field.
     */
    @RequestMapping(value = VERIFY_ENTRY_CRITERIAS, method = RequestMethod.POST)
    public
    @ResponseBody
    VerifyEntryCriteriasResponse handleVerifyEntryCriteriasRootRequest(@RequestBody VerifyEntryCriteriasRequest request) throws D2fsException {
        VerifyEntryCriteriasResponse response = new VerifyEntryCriteriasResponse();

        try {
            // addAll appends to the collection the response already holds rather than replacing
            // it. If the service call fails, the collection keeps whatever the new response
            // started with.
            response.getAttributes().addAll(service.verifyEntryCriterias(request.getContext(), request.getIds(), request.getConfig()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * The only handler that sends no id: the context and attributes describe the workflow to
     * start, and the service's return value is stored through setXmlContent instead of setResult.
     */
    @RequestMapping(value = LAUNCH_WORKFLOW, method = RequestMethod.POST)
    public
    @ResponseBody
    LaunchWorkflowResponse handleLaunchWorkflowRootRequest(@RequestBody LaunchWorkflowRequest request) throws D2fsException {
        LaunchWorkflowResponse response = new LaunchWorkflowResponse();

        try {
            response.setXmlContent(service.launchWorkflow(request.getContext(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            // Runtime failures during launch propagate to the caller; other checked exceptions are
            // logged and produce a response with no XML content set.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }

        return response;
    }

    /**
     * Performs the abort for the given id. Clients can query CAN_ABORT_WORKFLOW first, but this
     * handler does not call canAbortWorkflow itself.
     */
    @RequestMapping(value = ABORT_WORKFLOW, method = RequestMethod.POST)
    public
    @ResponseBody
    AbortWorkflowResponse handleAbortWorkflowRootRequest(@RequestBody AbortWorkflowRequest request) throws D2fsException {
        AbortWorkflowResponse response = new AbortWorkflowResponse();

        try {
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

    /**
     * Sends id and attributes to getTaskMode and, like the launch handler, stores the result as
     * XML content.
     */
    @RequestMapping(value = GET_TASK_MODE, method = RequestMethod.POST)
    public
    @ResponseBody
    GetTaskModeResponse handleGetTaskModeRootRequest(@RequestBody GetTaskModeRequest request) throws D2fsException {
        GetTaskModeResponse response = new GetTaskModeResponse();

        try {
            response.setXmlContent(service.getTaskMode(request.getContext(), request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Appends the names returned by getConfigurationsNames for the id into the response's
     * workflows collection; on a swallowed failure that collection stays as constructed.
     */
    @RequestMapping(value = GET_CONFIG_NAMES, method = RequestMethod.POST)
    public
    @ResponseBody
    GetConfigurationsNamesResponse handleGetConfigurationsNamesRequest(@RequestBody GetConfigurationsNamesRequest request) throws D2fsException {
        GetConfigurationsNamesResponse response = new GetConfigurationsNamesResponse();

        try {
            response.getWorkflows().addAll(service.getConfigurationsNames(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    /**
     * Returns the display name from getWorkflowDisplayName for the id. As in the other query
     * handlers, only D2fsException reaches the caller.
     */
    @RequestMapping(value = GET_DISPLAY_NAME, method = RequestMethod.POST)
    public
    @ResponseBody
    GetWorkflowDisplayNameResponse handleGetWorkflowDisplayNameRequest(@RequestBody GetWorkflowDisplayNameRequest request) throws D2fsException {
        GetWorkflowDisplayNameResponse response = new GetWorkflowDisplayNameResponse();

        try {
            response.setResult(service.getWorkflowDisplayName(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }
}
