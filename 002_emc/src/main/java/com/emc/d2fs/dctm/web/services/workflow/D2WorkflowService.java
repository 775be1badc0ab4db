/*
 * Exposes workflow and task operations on a D2fs context. These cover checks on a queue item
 * (acquired, forwardable, rejectable, delegatable, abortable) and actions such as acquire,
 * forward, delegate, add notes, change read state or priority, launch, abort and update
 * performers. Most operations follow one sequence on the shared D2fsContext: install a parameter
 * parser, write the target id as "id", run a processing class, and reduce its XmlNode result to a
 * boolean, a string or an XML dump. The parser belongs to the context, so it must be installed
 * before the id is written and before the processor runs. Supporting documents are added or
 * removed either as direct workflow or workitem attachments or through the workflow tracker's
 * package, and each requested id is reported as a VDOperationStatus.
 */
package com.emc.d2fs.dctm.web.services.workflow;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.ID2ConditionReturn;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cTaskFolder;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cTaskFolder;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.annotations.RedirectReferenceType;
import com.emc.d2fs.dctm.content.ID2Content;
import com.emc.d2fs.dctm.content.NodeInboxTasksContent;
import com.emc.d2fs.dctm.details.WorkflowDetails;
import com.emc.d2fs.dctm.exceptions.D2ConfirmException;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.exceptions.D2InfoException;
import com.emc.d2fs.dctm.exceptions.D2PromptException;
import com.emc.d2fs.dctm.exceptions.D2QuestionException;
import com.emc.d2fs.dctm.exceptions.D2ResultException;
import com.emc.d2fs.dctm.exceptions.D2SilentException;
import com.emc.d2fs.dctm.exceptions.D2WarningException;
import com.emc.d2fs.dctm.exceptions.ID2fsXmlException;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.virtualdocument.model.VDOperationStatus;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.workflow.AbortWorkflow;
import com.emc.d2fs.dctm.workflow.AddTaskNote;
import com.emc.d2fs.dctm.workflow.AddWorkflowNote;
import com.emc.d2fs.dctm.workflow.CheckAttachmentLockState;
import com.emc.d2fs.dctm.workflow.D2WorkflowLaunch;
import com.emc.d2fs.dctm.workflow.D2WorkflowVerifyEntryCriteria;
import com.emc.d2fs.dctm.workflow.GetTaskMode;
import com.emc.d2fs.dctm.workflow.LaunchScheduledWorkflow;
import com.emc.d2fs.dctm.workflow.QueueItemAcquire;
import com.emc.d2fs.dctm.workflow.QueueItemChangePriority;
import com.emc.d2fs.dctm.workflow.QueueItemChangeReadState;
import com.emc.d2fs.dctm.workflow.TaskCheckLifecycle;
import com.emc.d2fs.dctm.workflow.TaskCheckPropertyPage;
import com.emc.d2fs.dctm.workflow.TaskCheckWorkflowAliases;
import com.emc.d2fs.dctm.workflow.TaskDelegate;
import com.emc.d2fs.dctm.workflow.TaskDelegateOnError;
import com.emc.d2fs.dctm.workflow.TaskProcess;
import com.emc.d2fs.dctm.workflow.UpdatePerformer;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.exceptions.D2fsException.TYPE;
import com.emc.d2fs.interfaces.IWorkflowService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.dialog.Dialog;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.services.workflow_service.AcquireWorkflowTaskResponse;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * Workflow and task operations of the
 * IWorkflowService interface.
 * 
 */
public class D2WorkflowService extends D2fsAbstractService implements 
	IWorkflowService {
  
	/**
	 * Loads the queue item by id from the injected session and leaves the acquired test to
	 * D2WorkflowUtils. The false initial value is always replaced by the helper's answer.
	 */
	@Override
	@InjectSession
  public boolean isTaskAcquired(final Context context, 
	  final String taskId) throws Exception {
	  
	  boolean result = false;
	  
	  final D2fsContext d2fsContext = (D2fsContext) context;
	  
    final IDfSession session = d2fsContext.getSession();
    
    // Retreive queue item
    final IDfQueueItem queueItem = (IDfQueueItem) session.getObject(
        new DfId(taskId));

    result = D2WorkflowUtils.isTaskAcquired(queueItem);
    
    return result;
  }
	
	/**
	 * Uses the same lookup as isTaskAcquired, but the helper also receives the session, so it can
	 * read more repository data than the queue item alone.
	 */
	@Override
  @InjectSession
  public boolean isManualAcquisitionTask(final Context context, 
	  final String taskId) throws Exception {
	  
	  boolean result = false;
	  
	  final D2fsContext d2fsContext = (D2fsContext) context;
    
    final IDfSession session = d2fsContext.getSession();
    
    // Retreive queue item
    final IDfQueueItem queueItem = (IDfQueueItem) session.getObject(
        new DfId(taskId));
    
    result = D2WorkflowUtils.isManualAcquisitionTask(queueItem,session);
    
    return result;
  }

	/**
	 * For a REST request the parser already on the context is kept and the given parameters are
	 * ignored. Any other request installs the given parameters first. In both cases the id is then
	 * written into whichever parser is active. The method returns true only when the
	 * CheckAttachmentLockState result node is named "success".
	 */
	@Override
	@InjectSession
  public boolean checkAttachmentLockState(final Context context, 
      final String id, final List<Attribute> parameters) throws Exception {
	  
    final D2fsContext d2fsContext = (D2fsContext) context;

    if (!D2RestUtils.isD2RestRequest(d2fsContext)) {
      
      // Initialize the internal parameterParser
      d2fsContext.setParameterParser(parameters);
    }

    // Process the first object
    if (id != null) {
      
      d2fsContext.getParameterParser().setParameter("id", id);
    }
        
    final XmlNode result = new CheckAttachmentLockState().process(d2fsContext);
    
    return result.getName().equals("success");
  }
	
	/**
	 * Only queue items whose task state equals "acquired", ignoring case, can pass. The task is
	 * forwardable when it has at least one forward activity. Failing that, it still counts as
	 * forwardable when it has no reject activities at all.
	 */
	@Override
  @InjectSession
	public boolean canForwardTask(final Context context,
	  final String taskId) throws Exception {
    
    boolean result = false;

    final D2fsContext d2fsContext = (D2fsContext) context;
    
    final IDfSession session = d2fsContext.getSession();
    
    // Retreive queue item
    final IDfQueueItem queueItem = (IDfQueueItem) session.getObject(
        new DfId(taskId));
    
    // A missing queue item or any state other than acquired leaves the result false without
    // touching the workitem.
    if ((queueItem != null) &&
        (queueItem.getTaskState().equalsIgnoreCase("acquired")))
    {
      try{
        // Retreive workitem
        final IDfWorkitem workItem = queueItem.getWorkitem();
      
        if (workItem != null){
          final IDfList lstAct = workItem.getForwardActivities();
          // A null forward list is treated the same as an empty one.
          result = (lstAct != null) && (lstAct.getCount() > 0);
          
          if (!result) {
            final IDfList lstAct1 = workItem.getRejectActivities();
            // Worked cases: zero forward and two reject activities gives false; zero forward and
            // zero reject activities (or a null reject list) gives true.
            result = (lstAct1 == null)|| (lstAct1.getCount()== 0);
          }
        }
      }catch(Exception e){
        // Any failure while reading the workitem or its activities is logged and the answer stays
        // false. No result can be true at the point where an exception is thrown.
        LOG.warn("** Error : WorkItem Not Found **");
      }
    }
    
    return result;
  }

	/**
	 * Commits any pending transaction, then loads the queue item and wraps it as a D2 workitem. It
	 * applies the requested next activities, records the optional comment on the workflow tracker,
	 * and completes the workitem last. Output selection and the note are therefore in place before
	 * completion.
	 */
	@Override
	@InjectSession
  public void forwardTask(final Context context, final String taskId) throws Exception {
 
    final D2fsContext d2fsContext = (D2fsContext) context;
    
    // Commit the transaction, if any
    d2fsContext.commitTransaction();
    
    final IDfSession session = d2fsContext.getSession();
    
    // Retreive queue item
    final IDfQueueItem queueItem = (IDfQueueItem) session.getObject(
        new DfId(taskId));
    
    // The D2 wrapper is built from the queue item, and the same queue item is passed again to
    // complete() at the end.
    final ID2Workitem workItem = D2Workitem.getInstance(queueItem);
    final IDfActivity activity = workItem.getActivity();
    
    // Retreive workflow
    final IDfWorkflow workflow = (IDfWorkflow) session.getObject(
        workItem.getWorkflowId());
    
    // setNextTasks reads "next_activities" from the parser already on the context. This method
    // installs no parser of its own, so the caller's parameters must already be there.
    setNextTasks(d2fsContext, workItem);
    
    //traitement d'ajout de commentaire si il existe
    final ID2cWorkflowTracker tracker = D2cWorkflowTracker.
        getTrackerForWorkflow(workflow); 
    
    // The comment comes from the same caller-supplied parser, under the key
    // TaskProcess.PARAM_COMMENT.
    final  String noteText = (String)d2fsContext.getParameterParser().
       getParameter(TaskProcess.PARAM_COMMENT);
    // A null or empty comment adds no note, but an existing tracker is still saved below.
    if (tracker != null && StringUtils.isNotEmpty(noteText)){
    // Each note carries the current time, the session's login user name and the object name of the
    // workitem's activity.
    tracker.addTrackerNote(new DfTime(), session.getLoginUserName(), noteText,
          activity.getObjectName());
    }       
    // Save the modified tracker
    if (tracker != null) {
      // The tracker is saved before completion, so the note is stored even though completing the
      // workitem happens afterwards.
      tracker.save();
    }
 
    // Completion is the final step; it runs after the output activities have been set on the
    // workitem.
    workItem.complete(queueItem);
  }

	/**
	 * Keeps only those requested ids that match a forward activity of the workitem, in the order
	 * requested. Unknown ids are dropped silently. Example: requested [A, X] with forward
	 * activities [A, B] gives an output list of [A].
	 */
	private void setNextTasks(final D2fsContext context, final ID2Workitem workItem) throws Exception
	{
		final ParameterParser parameterParser = context.getParameterParser();
		
		final List<String> lNextTaskIDs = parameterParser.getListParameter("next_activities");
		final IDfActivity activity = workItem.getActivity();
		IDfList outputActivityList = workItem.getForwardActivities();
		
		//check if correct next activity ID supplied
		IDfList tmpList = new DfList();
		
		// The can-select-output flag is true only when the activity's transition type equals 1.
		final boolean bCanSelectOutput = (activity.getTransitionType() == 1);
		for (int i=0; i<lNextTaskIDs.size(); i++)
		{
			final String sCheckId = lNextTaskIDs.get(i); 
			
			for (int j=0; j <outputActivityList.getCount(); j++)
			{
				// Activities are matched by the string form of their object id. The break stops
				// the inner scan at the first match for each requested id.
				String sIDActivity = ((IDfActivity)outputActivityList.get(j)).getObjectId().getId(); 
				if (sIDActivity.equals(sCheckId))
				{
					tmpList.append(outputActivityList.get(j));
					break;
				}
			}
		}
		
		outputActivityList = tmpList;
		
		// The flag is set even when no requested id matched.
		workItem.setCanSelectOutput(bCanSelectOutput);
		
		// When nothing matched (for example an empty request), no output is set and the workitem
		// keeps whatever output it had.
		if (outputActivityList.getCount() > 0)
		{
			workItem.setOutputByActivities(outputActivityList);
		}
	}
	
	/**
	 * A task is rejectable when it is acquired and its workitem has at least one reject activity.
	 * A null or empty reject list, or any error while reading it, gives false.
	 */
	@Override
  @InjectSession
	public boolean canRejectTask(final Context context,
	  final String taskId) throws Exception {
    
    boolean result = false;

    final D2fsContext d2fsContext = (D2fsContext) context;
    
    final IDfSession session = d2fsContext.getSession();
    
    // Retreive queue item
    final IDfQueueItem queueItem = (IDfQueueItem) session.getObject(
        new DfId(taskId));
    
    if ((queueItem != null) &&
        (queueItem.getTaskState().equalsIgnoreCase("acquired")))
    {
      try{
        // Retreive workitem
        final IDfWorkitem workItem = queueItem.getWorkitem();
      
        if (workItem != null){
          final IDfList lstAct = workItem.getRejectActivities();
          result = (lstAct != null) && (lstAct.getCount() > 0);
        }
      }catch(Exception e){
        LOG.warn("** Error : WorkItem Not Found **");
      }
    }
    
    return result;
  }

	/**
	 * Unlike the forward, reject and note checks, this one does not require the task to be
	 * acquired. Any existing queue item whose workitem reports itself delegatable passes.
	 */
	@Override
	@InjectSession
  public boolean canDelegateTask(final Context context, 
      final String taskId) throws Exception
  {
    boolean result = false;

    final D2fsContext d2fsContext = (D2fsContext) context;
    
    final IDfSession session = d2fsContext.getSession();
    
    // Retreive queue item
    final IDfQueueItem queueItem = (IDfQueueItem) session.getObject(
        new DfId(taskId));
    
    if (queueItem != null)
    {
      try{
        // Retreive workitem
        final IDfWorkitem workItem = queueItem.getWorkitem();
      
        if (workItem != null){
        
        	// Exceptions from the lookup are logged and leave the result false.
        	result = workItem.isDelegatable();
        }
      }catch(Exception e){
        LOG.warn("** Error : WorkItem Not Found **");
      }
    }
    
    return result;
  }
	
	/**
	 * Any acquired queue item with a readable workitem allows a note. Nothing else about the
	 * workitem is checked.
	 */
	@Override
	@InjectSession
  public boolean canAddTaskNote(final Context context, 
	  final String taskId) throws Exception {
    
    boolean result = false;

    final D2fsContext d2fsContext = (D2fsContext) context;
    
    final IDfSession session = d2fsContext.getSession();
    
    // Retreive queue item
    final IDfQueueItem queueItem = (IDfQueueItem) session.getObject(
        new DfId(taskId));
    
    if ((queueItem != null) &&
        (queueItem.getTaskState().equalsIgnoreCase("acquired")))
    {
      try{
        // Retreive workitem
        final IDfWorkitem workItem = queueItem.getWorkitem();
      
        if (workItem != null) {
        
          result = true;
        }
      }catch(Exception e){
        LOG.warn("** Error : WorkItem Not Found **");
      }
    }
    
    return result;
  }

	/**
	 * Installs an empty parser, writes the id, and then walks every object the context reports.
	 * Each acquired queue item tied to a workflow is tested against the current user. The user
	 * must be the workflow supervisor, a superuser or a system administrator. The first failing
	 * item stops the loop with false.
	 */
	@Override
	@InjectSession
  public boolean canAbortWorkflow(final Context context, final String id) throws Exception {
    
    boolean result = false;

    final D2fsContext d2fsContext = (D2fsContext) context;
    
    
    final List<Attribute> parameters = new ArrayList<Attribute>();
    
    // Initialize the internal parameterParser
    d2fsContext.setParameterParser(parameters);
    
    // Process the ids
    if (id != null) {
      
      d2fsContext.getParameterParser().setParameter("id", id);
    }
    
    final IDfSession session = d2fsContext.getSession();
    
    // The object count is read after the id is written, so it reflects the objects resolved from
    // that id.
    final int count = d2fsContext.getObjectCount();
    
    for (int i = 0; i < count; i++) {
      
      // Retreive queue item
      final IDfQueueItem queueItem = (IDfQueueItem) d2fsContext.getObject(i);
      
      // Items that are not acquired, or that have no workflow id, are skipped and leave the result
      // unchanged. If no item qualifies, the answer is false. Example: item 1 passes and item 2 is
      // not acquired, so the result is true.
      if ((queueItem != null) &&
          (queueItem.getTaskState().equalsIgnoreCase("acquired"))) {
        try{
          // Retreive workitem
          final IDfWorkitem workItem = queueItem.getWorkitem();
        
          if ((workItem != null) && (!workItem.getWorkflowId().isNull())) {
          
            // Only supervisor, superuser and sysadmin can abort workflow
            final IDfWorkflow workflow = (IDfWorkflow) session.getObject(
                workItem.getWorkflowId());
            
            final IDfUser user = session.getUser(null);
            
            // The supervisor test compares user names exactly, with case significant.
            result = (user.getUserName().equals(workflow.getSupervisorName()) ||
                user.isSuperUser() || user.isSystemAdmin());
            
            if (!result) {
              break;
            }
          }
        }catch(Exception e){
          // An error on one item is logged and the loop continues with the result unchanged.
          LOG.warn("** Error : WorkItem Not Found **");
        }
      }
    }
    
    return result;
  }
  
  /**
   * Returns the "no_refresh" attribute of the acquire result, defaulting to false. True therefore
   * means the caller need not refresh; it does not mean the acquisition succeeded, since a failure
   * surfaces as an exception or in the result node.
   */
  @Override
  @InjectSession
  public boolean acquireTask(final Context context, final String taskId,
      final boolean forceAcquire, final boolean forceRead) throws Exception {
    
    final XmlNode result = acquireWorkflowTask(context, taskId, forceAcquire,
        forceRead);
    
    return result.getBooleanAttribute("no_refresh", false);
  }
  
  /**
   * Runs the same acquire process but builds a response object instead of a boolean. The state is
   * always reported as "acquired" together with the original task id. A replacement task id is
   * added when the process returns one.
   */
  @Override
  @InjectSession
  public AcquireWorkflowTaskResponse acquireTaskAndGetState(
      final Context context, final String taskId, final boolean forceAcquire,
      final boolean forceRead) throws Exception {
    
    final XmlNode result = acquireWorkflowTask(context, taskId, forceAcquire,
        forceRead);    
       
    // The whole result node is written to the debug log before it is interpreted.
    LOG.debug(result.toString(true));

    AcquireWorkflowTaskResponse taskResponse = new AcquireWorkflowTaskResponse();
    taskResponse.setTaskId(taskId); 
    taskResponse.setTaskState("acquired");
    
    // "newid" may hold a comma-separated list of ids, possibly including the original one.
    String newTaskId = (String)result.getAttribute("newid");
    if(newTaskId != null && !"".equals(newTaskId)) {
      
      // Example: with taskId t1, a newid of "t1,t2" reports t2 as the new task id. A newid of "t1"
      // leaves the list empty, so no new id is set.
      List<String> taskIdList = StringUtil.split(newTaskId, ",");
      
      // remove Id from list
      taskIdList.remove(taskId);
      
      if(!taskIdList.isEmpty()) {
        newTaskId = taskIdList.get(0);
        taskResponse.setNewTaskId(newTaskId); 
      }
            
    }

    // A refresh is needed whenever "no_refresh" is absent or false, which is the opposite of the
    // value acquireTask returns.
    if (!result.getBooleanAttribute("no_refresh", false)){
      taskResponse.setRefereshNeeded(true); 
    }
    
    return taskResponse;
  }
  
  /**
   * This call QueueItemAcqure to perform real processing.
   * 
   * @param context the context
   * @param taskId the task id
   * @param forceAcquire true if acquireTask is configured with forcing
   * @param forceRead true if acquireTask is configured with forcing
   * @return the result node of the QueueItemAcquire process
   * @throws Exception any error occurs
   * 
   */
  private XmlNode acquireWorkflowTask(final Context context, final String taskId,
      final boolean forceAcquire, final boolean forceRead) throws Exception
  {
    // create acquire parameters
    final List<Attribute> parameters = new ArrayList<Attribute>();
    // A new parser is always built here, so parameters already on the context are discarded even
    // for REST requests. The force flags travel as boolean attributes.
    parameters.add(AttributeUtils.createAttribute(
        "forceAcquire", forceAcquire));
    parameters.add(AttributeUtils.createAttribute(
        "forceRead", forceRead));
        
    final D2fsContext d2fsContext = (D2fsContext) context;

    // Flag REST requests for the acquire process
    if (D2RestUtils.isD2RestRequest(d2fsContext)) {
      // REST requests get an extra true-valued attribute named by
      // D2fsRestConstants.D2FS_REST_CONTEXT, which lets the acquire process see where the call
      // came from.
      parameters.add(AttributeUtils.createAttribute(
          D2fsRestConstants.D2FS_REST_CONTEXT, true));
    }

    // The parser must be installed before the id is written; otherwise the id would land in the
    // parser that is about to be replaced.
    d2fsContext.setParameterParser(parameters);
    
    // Process taskId
    if (taskId != null) {
      
      d2fsContext.getParameterParser().setParameter("id", taskId);
    }
    // call the QueueItemAcquire process
    return new QueueItemAcquire().process(d2fsContext);
  }
  
  
  
  /**
   * Marks a task read or unread through QueueItemChangeReadState. Like acquireTask, it returns the
   * "no_refresh" attribute rather than a success flag.
   */
  @InjectSession
  public boolean setTaskReadState(
    final Context context,
    final String taskId,
    final boolean read)
    throws Exception
  {
      
    // The read flag is the only parameter, and any parser already on the context is replaced.
    final List<Attribute> parameters = new ArrayList<Attribute>();
    parameters.add(AttributeUtils.createAttribute(
        "read", read));
    
    final D2fsContext d2fsContext = (D2fsContext) context;
    
    // Initialize the internal parameterParser
    d2fsContext.setParameterParser(parameters);
    
    // Process the first object
    if (taskId != null) {
      
      d2fsContext.getParameterParser().setParameter("id", taskId);
    }
    
    final XmlNode result = new QueueItemChangeReadState().process(
        d2fsContext);
    
    return result.getBooleanAttribute("no_refresh", false);
  }

  /**
   * Set the priority level of a workitem
   */
  @InjectSession
  public boolean setTaskPriority(
      final Context context,
      final String taskId,
      final int priority)
      throws Exception
  {
    
    // The priority is passed through unchanged as an attribute, with no range check here. The
    // method returns true only when the QueueItemChangePriority result node is named "success".
    final List<Attribute> parameters = new ArrayList<Attribute>();
    parameters.add(AttributeUtils.createAttribute(
        "priority", priority));
    
    final D2fsContext d2fsContext = (D2fsContext) context;
    
    // Initialize the internal parameterParser
    d2fsContext.setParameterParser(parameters);
    
    // Process the first object
    if (taskId != null) 
    {
    	d2fsContext.getParameterParser().setParameter("id", taskId);
    }
    
    final XmlNode result = new QueueItemChangePriority().process(d2fsContext);
    
    return result.getName().equals("success");
  }
  
  
 
  /**
   * Builds a folder label, with an unread count in parentheses when that count is non-zero. A
   * specific non-root folder uses its own name and unread count. An empty id, a null id or the
   * root folder id uses the dictionary entry "node_inbox_tasks" and the inbox manager's unread
   * count.
   */
  @InjectSession
  public String getTaskFolderLabel(
    final Context      context,
    final String       sTaskFolderId)
    throws DfException, D2fsException
  {
    String           result = "";
    final D2fsContext      d2fsContext  = (D2fsContext)context;
    final IDfSession session     = d2fsContext.getSession();
    
    // The root folder is resolved for the login user so that its id can be compared with the
    // requested folder id.
    final ID2cTaskFolder rootTaskFolder = D2cTaskFolder.getUserTaskFolderRoot(
                                                           session, 
                                                            session.getLoginUserName(), true);
    int unreadCount = 0;
    
    //get unread tasks count
    if ((sTaskFolderId != null) && !sTaskFolderId.equals("") && 
        !sTaskFolderId.equals(rootTaskFolder.getObjectId().toString()))
     {
       // The id is loaded and cast directly to a task folder; it is not checked against the user's
       // folder tree.
       ID2cTaskFolder folder = (ID2cTaskFolder) session.getObject(new DfId(sTaskFolderId));
       unreadCount = D2cTaskFolder.getUnreadTasksCount(folder);
       result = folder.getObjectName();
    }
    else
    {
       unreadCount = new NodeInboxTasksContent().getInboxManager(d2fsContext).getUnreadTasksCount();
       final MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2Content.class, "Contents");
       // The root folder name is passed as the second argument of the dictionary lookup, alongside
       // the "node_inbox_tasks" key.
       result = dictionary.getString("node_inbox_tasks", rootTaskFolder.getObjectName());
    
    }
    if(unreadCount != 0)
    {
       // Example: a folder named "Review" with 3 unread tasks yields "Review (3)". With 0 unread
       // tasks it yields just "Review".
       result = result + " (" + Integer.toString(unreadCount) + ')';
     }
      
    return result;
  }  
  
  /**
   * Counts open tasks for the current user with two read queries. The first finds the grp_wf%
   * groups the user belongs to that have live queue items. The second counts non-deleted,
   * undequeued, unfinished queue items of workflows below runtime state 4. These items must be
   * addressed to the user or to one of those groups.
   */
  @Deprecated
  public int getUnreadTasks(
    final D2fsContext context)
    throws DfException, D2fsException    {
    
    int result = 0;
    StringBuilder dql = new StringBuilder(128);
        
    List<String> groupNames = new ArrayList<String>();

    String dqlGroupNames = "select distinct name from dmi_queue_item, dm_group where group_name like 'grp_wf%'" +
    		" and delete_flag = false and name = group_name and any users_names = USER";
    
    //Get the list of grp_wf% groups the current user belongs to 
    
    IDfQuery query = new DfQuery();
    // The collection reference is reset so the finally block closes only a collection that was
    // actually opened.
    IDfCollection col = null;
    
    try 
    {
      query.setDQL(dqlGroupNames);
      
      col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);
      
      //Add all the groups to a list, quotes escaped for the DQL literal
      while (col.next()) 
      {
        // Example: a group name a'b becomes the literal 'a''b' in the IN list.
        groupNames.add("'" + col.getString("name").replace("'", "''") + "'");
      }
      
    } 
    finally 
    {
      if (col != null) 
      {
        col.close();
      }
    }
    
    
    
    dql.append("select stamp as r_object_id, task_state, ");
    dql.append("instruction_page");
    dql.append(" from dmi_queue_item where delete_flag = false and router_id in (select r_object_id from dm_workflow where r_runtime_state<4)");
    dql.append(" and dequeued_by is nullstring");                   
    dql.append(" and task_state not in ('finished') and");
    // When the user is in no such group, the condition falls back to name = USER alone, so the
    // query never contains an empty IN list.
    if (groupNames != null && groupNames.size()>0){
      String names = ArrayUtil.join(groupNames, ",");
      dql.append(" (name = USER or name in (").append(names).append("))");
    }else{
      dql.append(" name = USER");
    }
    
    // A fresh query object and a reset collection keep the second query independent of the first
    // one, which is already closed.
    query = new DfQuery();
    col = null;
        
    try 
    {
      query.setDQL(dql.toString());
      
      col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);
      
      while (col.next()) 
      {
        
        // Skip acquired tasks that are already flagged as read
        if (!col.getString("task_state").equals("acquired") ||
            !DfQueueItemEx.isFlagOn(
                1,
                col.getInt("instruction_page")))
        {
          result++;
        }
      }
      
    } 
    finally 
    {
      if (col != null) 
      {
        col.close();
      }
    }
    
    return result;
  }
  
  /**
   * Always installs the given parameters, even for REST requests, then writes the id. It returns
   * true only when TaskCheckLifecycle answers with a "success" node.
   */
  @InjectSession
  public boolean checkLifeCycle(final Context context, final String id,
      final List<Attribute> parameters) throws Exception
  {
    final D2fsContext d2fsContext = (D2fsContext) context;

    // Initialize the internal parameterParser
    d2fsContext.setParameterParser(parameters);
    
    // Process the first object
    if (id != null) {
      
      d2fsContext.getParameterParser().setParameter("id", id);
    }
    
    final XmlNode result = new TaskCheckLifecycle().process(d2fsContext);
    
    return result.getName().equals("success");
  }

  /**
   * Carries the operation as a parameter and sets the loaded object directly as the context's
   * first object instead of writing an "id" parameter. It returns the result node's "result"
   * attribute, or an empty string when that attribute is absent.
   */
  @Deprecated
  @InjectSession
  public String checkPropertyPage(final Context context, final String id,
      final String operation) throws Exception
  {
    final List<Attribute> parameters = new ArrayList<Attribute>();
    parameters.add(AttributeUtils.createAttribute(
        TaskProcess.PARAM_OPERATION, operation));
    
    final D2fsContext d2fsContext = (D2fsContext) context;

    // Initialize the internal parameterParser
    d2fsContext.setParameterParser(parameters);
    
    // Process the first object
    if (id != null) {
      
      d2fsContext.setFirstObject(d2fsContext.getObject(id));
    }
    
    final XmlNode result = new TaskCheckPropertyPage().process(d2fsContext);

    return result.getStringAttribute("result", "");
  }
  
  /**
   * Same as the deprecated overload. In addition, a non-empty next task id is passed as
   * TaskProcess.PARAM_NEXT_TASK_ID; a null or empty id adds nothing.
   */
  @InjectSession
  public String checkPropertyPage(final Context context, final String id,
      final String operation, final String nextTaskId) throws Exception
  {
    final List<Attribute> parameters = new ArrayList<Attribute>();
    parameters.add(AttributeUtils.createAttribute(
        TaskProcess.PARAM_OPERATION, operation));
    
    if(!StringUtil.isNullOrEmpty(nextTaskId)){
      parameters.add(AttributeUtils.createAttribute(
          TaskProcess.PARAM_NEXT_TASK_ID, nextTaskId));
    }
    
    final D2fsContext d2fsContext = (D2fsContext) context;

    // Initialize the internal parameterParser
    d2fsContext.setParameterParser(parameters);
    
    // Process the first object
    if (id != null) {
      
      d2fsContext.setFirstObject(d2fsContext.getObject(id));
    }
    
    final XmlNode result = new TaskCheckPropertyPage().process(d2fsContext);

    return result.getStringAttribute("result", "");
  }

  /**
   * Uses the caller's parameters and sets the object as the first object before running
   * TaskCheckWorkflowAliases.
   */
  @InjectSession
  public boolean checkWorkflowAliases(final Context context, final String id,
      final List<Attribute> parameters) throws Exception
  {
    final D2fsContext d2fsContext = (D2fsContext) context;

    // Initialize the internal parameterParser
    d2fsContext.setParameterParser(parameters);
    
    // Process the first object
    if (id != null) {
      
      d2fsContext.setFirstObject(d2fsContext.getObject(id));
    }
    
    final XmlNode result = new TaskCheckWorkflowAliases().process(d2fsContext);
    
    return result.getName().equals("success");
  }
  
  /**
   * Processes a task with the same parser rule as checkAttachmentLockState. A REST request keeps
   * the parser already on the context and ignores the given list; other requests install the list.
   */
  @InjectSession
  public boolean processTask(
    final Context           context, 
    final String            id,
    final List<Attribute>   parameters)
    throws Exception, DfException
  {
    final D2fsContext d2fsContext  = (D2fsContext)context;
    
    // Initialize the internal parameterParser
    if (!D2RestUtils.isD2RestRequest(d2fsContext)) {
      d2fsContext.setParameterParser(parameters);    
    }

    
    // Process the first object
    if (id != null)
    {
      d2fsContext.getParameterParser().setParameter("id", id);
    }
    
    final XmlNode  result         = new TaskProcess().process(d2fsContext);
    
    return result.getName().equals("success");
  }
  
  /**
   * The comment is passed as the "note" parameter. It is not checked for null or emptiness here,
   * so AddTaskNote decides what an empty note means.
   */
  @InjectSession
  public boolean addNoteToTask(final Context context, final String taskId,
      final String comment) throws Exception
  {
    final List<Attribute> parameters = new ArrayList<Attribute>();
    parameters.add(AttributeUtils.createAttribute("note",
        comment));
    
    final D2fsContext d2fsContext = (D2fsContext) context;

    // Initialize the internal parameterParser
    d2fsContext.setParameterParser(parameters);
    
    // Process the first object
    if (taskId != null) {
      
      d2fsContext.getParameterParser().setParameter("id", taskId);
    }
        
    final XmlNode result = new AddTaskNote().process(d2fsContext);
    
    return result.getName().equals("success");
  }

  /**
   * The workflow id is written even when null, unlike the task-oriented methods, which skip a null
   * id.
   */
  @InjectSession
  public boolean addNoteToWorkflow(final Context context,
      final String workflowId, final String comment) throws Exception
  {
    final List<Attribute> parameters = new ArrayList<Attribute>();
    parameters.add(AttributeUtils.createAttribute("note",
        comment));
    
    final D2fsContext d2fsContext = (D2fsContext) context;

    // Initialize the internal parameterParser
    d2fsContext.setParameterParser(parameters);
    
    // Process the first object
    d2fsContext.getParameterParser().setParameter("id", workflowId);
        
    final XmlNode result = new AddWorkflowNote().process(d2fsContext);
    
    return result.getName().equals("success");
  }

  /**
   * Reduces the delegation result to true only when the node returned by delegateTaskEx is named
   * "success".
   */
  @InjectSession
  public boolean delegateTask(final Context context, final String taskId,
      final String user) throws Exception
  {
    final XmlNode result = delegateTaskEx(context, taskId, user);
    
    return result.getName().equals("success");
  }
  
  /**
   * Builds a parser holding the delegate target, runs TaskDelegate and returns its raw result
   * node.
   */
  @InjectSession
  public XmlNode delegateTaskEx(final Context context, final String taskId,
      final String user) throws Exception
  {    
    final List<Attribute> parameters = new ArrayList<Attribute>();
    parameters.add(AttributeUtils.createAttribute("delegate_to",
        user));
    
    
    final D2fsContext d2fsContext = (D2fsContext) context;
    // "from_user" must be read from the caller's parser before setParameterParser replaces it, and
    // then copied into the new parser. Reading it afterwards would always find the new parser
    // without that value.
    String queueItemId = d2fsContext.getParameterParser().getStringParameter("from_user");
    
    d2fsContext.setParameterParser(parameters);
    
    // Process the first object
    if (taskId != null) {
      
      d2fsContext.getParameterParser().setParameter("id", taskId);
    }
    if(queueItemId != null)
    {
      d2fsContext.getParameterParser().setParameter("from_user",queueItemId);
    }
    
    return new TaskDelegate().process(d2fsContext);
  }
  
  /**
   * Leaves the parser on the context untouched and only sets the first object, so
   * TaskDelegateOnError works with whatever parameters the caller already supplied.
   */
  @InjectSession
  public boolean delegateTaskOnError(final Context context, final String id) throws Exception
  {    
    final D2fsContext d2fsContext = (D2fsContext) context;
    
    // Process the first object
    if (id != null) {
      
      d2fsContext.setFirstObject(d2fsContext.getObject(id));
    }
    
    final XmlNode result = new TaskDelegateOnError().process(d2fsContext);
    
    return result.getName().equals("success");
  }

  /**
   * checks whether a queue item is already flagged as being read by the user.
   * @param queueItemToTest  the queue item to test
   * @return                 true if user read/bookmarked this item, false otherwise.
   */
  public static boolean isTaskQueueItemRead(
      final IDfQueueItem queueItemToTest)
      throws DfException
  {
      // A null queue item counts as unread. Otherwise the result is flag 1 of the integer
      // instruction_page attribute.
      boolean read = false;

      if (queueItemToTest != null)
      {
          read = DfQueueItemEx.isFlagOn(
              1,
              queueItemToTest.getInt("instruction_page"));
      }

      return read;
  }
  
  @InjectSession(redirectReference = RedirectReferenceType.SOURCE)
  public boolean verifyEntryCriteria(final Context context, final String id, final String config) throws Exception
  {
     // The configuration name is the only parameter. It is stored under
     // D2WorkflowVerifyEntryCriteria.ARG_CONFIG_NAME before the id is written.
     final List<Attribute> parameters = new ArrayList<Attribute>();
     parameters.add(AttributeUtils.createAttribute(D2WorkflowVerifyEntryCriteria.ARG_CONFIG_NAME, config));
     
     final D2fsContext d2fsContext = (D2fsContext) context;
     
     // Initialize the internal parameterParser
     d2fsContext.setParameterParser(parameters);
     
     // Process the first object
     if (id != null) {
       
       d2fsContext.getParameterParser().setParameter("id", id);
     }
     
     final XmlNode result = new D2WorkflowVerifyEntryCriteria().process(d2fsContext);
     
     return result.getName().equals("success");  
  }
  
  @InjectSession(redirectReference = RedirectReferenceType.SOURCE)
  public List<Attribute> verifyEntryCriterias(final Context context, final List<String> ids, final String config) throws Exception
  {  
  	// Checks every id against the named configuration and returns one attribute per failing
  	// object. The attribute is keyed by id, holds the error text and uses the object name as its
  	// format. An empty list means every non-null id passed.
  	final List<Attribute> parameters = new ArrayList<Attribute>();
    parameters.add(AttributeUtils.createAttribute(D2WorkflowVerifyEntryCriteria.ARG_CONFIG_NAME, config));

    final D2fsContext d2fsContext = (D2fsContext) context;

    // Initialize the internal parameterParser
    d2fsContext.setParameterParser(parameters);  
    
    // Isolate test validation so that we get a message for each non-validating object
    // and wrap the call to the service with the try-catch block
    final List<Attribute> testEntryCriteriaReturns = new ArrayList<Attribute>();
    for (final String id : ids)
    {
      if (id != null) {
        // Each id becomes the first object in turn on the same context, so the parser installed
        // above is shared by every check.
        final IDfSysObject object = (IDfSysObject) d2fsContext.getObject(id);
        d2fsContext.setFirstObject(object);

        try {
          final ID2ConditionReturn result = new D2WorkflowVerifyEntryCriteria().
              processWithReturn(d2fsContext);
          
          if (result.isFailed()) {
            // Several error messages from one check are joined with "|".
            final Attribute attribute = AttributeUtils.createAttribute(id, result.getError("|"));          	  
    	      attribute.setFormat(object.getObjectName());
            testEntryCriteriaReturns.add(attribute);
          }
        } catch (final D2FailureException e) {
          // A D2FailureException is recorded for this object and the loop moves on. Any other
          // exception type ends the whole call.
          final Attribute attribute = AttributeUtils.createAttribute(id, e.getMessage()); 
          attribute.setFormat(object.getObjectName());
          testEntryCriteriaReturns.add(attribute);
        }
      }
    }
    
    return testEntryCriteriaReturns;
  }


 
  @InjectSession
  public String launchWorkflow(final Context context, final List<Attribute> parameters) throws Exception
  {
    // The caller's parameters drive the launch. The success XML is returned as text.
    final D2fsContext d2fsContext = (D2fsContext) context;    
    // Initialize the internal parameterParser
    d2fsContext.setParameterParser(parameters);
    
    String response = "";
    
    try
    {
    	response = new D2WorkflowLaunch().process(d2fsContext).toString(true);
    }
    catch(final Exception e)
    {
    	// Recognized D2 exception kinds become a Dialog whose XML content is returned as the
    	// response. handleException rethrows every other exception, so those still propagate.
    	response = handleException(e).getXmlContent();
    }

    return response;
  }
  
  @InjectSession
  public String abortWorkflow(final Context context, final String id) throws Exception
  {
    // Installs an empty parser with only the id, and returns whatever string AbortWorkflow
    // produces unchanged.
    final D2fsContext d2fsContext = (D2fsContext) context;
    final List<Attribute> parameters = new ArrayList<Attribute>();
    
    // Initialize the internal parameterParser
    d2fsContext.setParameterParser(parameters);
    
    // Process the first object
    if (id != null) {
      
      d2fsContext.getParameterParser().setParameter("id", id);
    }
  
    return new AbortWorkflow().process(d2fsContext);
  }

  @InjectSession
  public boolean launchScheduledWorkflow(final Context context,
      final String id) throws Exception
  {
    final D2fsContext d2fsContext = (D2fsContext) context;
    // Same empty-parser setup as abortWorkflow, but the result is reduced to a success flag.
    final List<Attribute> parameters = new ArrayList<Attribute>();
    
    // Initialize the internal parameterParser
    d2fsContext.setParameterParser(parameters);
    
    // Process the first object
    if (id != null) {
      
      d2fsContext.getParameterParser().setParameter("id", id);
    }
  
    final XmlNode result = new LaunchScheduledWorkflow().process(d2fsContext);
    
    return result.getName().equals("success");
}
  
  @InjectSession
  public String getTaskMode(final Context context, final String id,
      final List<Attribute> parameters) throws Exception
  {
    // Returns the full GetTaskMode result node as XML text rather than a flag.
    final D2fsContext d2fsContext = (D2fsContext) context;

    // Initialize the internal parameterParser
    d2fsContext.setParameterParser(parameters);
    
    // Process the first object
    if (id != null) {
      
      d2fsContext.getParameterParser().setParameter("id", id);
    }
    
    final XmlNode result = new GetTaskMode().process(d2fsContext);
    
    return result.toString(true);
  }
  
  @InjectSession(redirectReference = RedirectReferenceType.SOURCE)
  public List<String> getConfigurationsNames(final Context context, 
      final String id) throws Exception
  {
    final D2fsContext d2fsContext = (D2fsContext) context;
    // Lists the names of all workflow configurations that apply to the object, in the order
    // returned by D2WorkflowConfig.
    final IDfSysObject sysObject = (IDfSysObject) d2fsContext.getObject(id);    
    List<ID2WorkflowConfig> listConfig = D2WorkflowConfig.getInstancesForObject(sysObject);    
    List<String> result =  new ArrayList<String>();

    //return all workflow configurations
    for (int i = 0; i < listConfig.size(); i++){
      ID2WorkflowConfig config = listConfig.get(i);
      result.add(config.getObjectName());
    }
    
    return result;
  }
  
  @InjectSession(redirectReference = RedirectReferenceType.SOURCE)
  public String getWorkflowDisplayName(final Context context, 
      final String sConfigName) throws Exception
  {
    final D2fsContext d2fsContext = (D2fsContext) context;
    
    // Looks up the configuration by name and returns its label for the session locale.
    ID2WorkflowConfig config = D2WorkflowConfig.getInstanceByName(
        d2fsContext.getSession(), sConfigName);     
    String sConfigLabel =  config.getLabel(d2fsContext.getSessionLocale());
    return sConfigLabel;
  }
  
  
  @InjectSession
  public List<Attribute> getTaskPermissions(final Context context, 
      final String taskId) throws Exception
  {
    final D2fsContext d2fsContext = (D2fsContext) context;
    
    final IDfSession session = d2fsContext.getSession(); 
    
    // Retreive queue item
    final IDfQueueItem queueItem = (IDfQueueItem) session.getObject
    (new DfId(taskId));
    
    // Each permission entry becomes one boolean attribute. The output order follows the map's
    // iteration order, not a fixed sequence.
    final Map<String, Boolean> taskPermissionsMap = D2WorkflowUtils.populateTaskPermissions(queueItem, session);
    
    List<Attribute> taskAttributes = new ArrayList<Attribute>();
        
    for(String key : taskPermissionsMap.keySet()) {

      Boolean hasPermission = taskPermissionsMap.get(key);
      final Attribute attribute = AttributeUtils.createAttribute(key, hasPermission);
      taskAttributes.add(attribute);
    }
    
    return taskAttributes;
  }
  
  @InjectSession
  public DocItems getWorkflowAttachments(final Context context, 
      final IDfWorkflow workflow, IDfWorkitem workitem) throws Exception 
  {
      final StopWatch stopWatch = new StopWatch (true);
      final D2fsContext d2fsContext = (D2fsContext) context;
      LOG.info("D2WorkflowService::getWorkflowAttachments after creating context " + stopWatch);      
      // The document category is read from the parser already on the context, so the caller must
      // have installed it before this call.
      DocItems docItems = new WorkflowDetails().getWorkflowAttachments(d2fsContext, workflow, workitem, d2fsContext.getParameterParser().getStringParameter("document_category"));
      LOG.info("D2WorkflowService::getWorkflowAttachments after WorkflowDetails().getDetailContent " + stopWatch);
      return docItems;
  }
  
  @InjectSession
  public int getWorkflowSupportingDocumentsCount(final Context context, 
      final IDfWorkflow workflow, final IDfWorkitem workitem) throws Exception 
  {
    // Time logger initialization
    final StopWatch stopWatch = new StopWatch(true);
    // Extracting the context and logging duration
    final D2fsContext d2fsContext = (D2fsContext) context;
    LOG.info("D2WorkflowService::getWorkflowSupportingDocumentsCount after creating context ", stopWatch);
    // Check the workflow state
    final ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
    // The inactive-workflow error applies only to workflows with a tracker. A workflow without a
    // tracker is counted whatever its runtime state.
    if (tracker != null && workflow.getRuntimeState() != IDfWorkflow.DF_WF_STATE_RUNNING) {
      throw new D2fsException("WORKFLOW_INACTIVE_ABORTED", "The action cannot be carried out because " +
          "the workflow is not in active state", TYPE.FAILURE, new Exception());
    }
    // Add the attachments
    final List<IDfId> listIds = new WorkflowDetails().getCompleteListOfAttachmentIds(workflow, workitem, tracker, 
        d2fsContext.getSession(), false, true);
    // Debug duration and return the result
    LOG.info("D2WorkflowService::getWorkflowSupportingDocumentsCount after WorkflowDetails().getDetailContent ", stopWatch);
    // The count is the size of the id list returned for the same flag values used when adding
    // documents without a tracker.
    return listIds.size();
  }
  
  @InjectSession
  public List<VDOperationStatus> addWorkflowSupportingDocuments(final Context context, 
      final String workflowId, final String queueItemId, final String[] objectIds) throws Exception 
  {
    // Init the time logger and extract the context and log statement
    final StopWatch stopWatch = new StopWatch(true);
    final D2fsContext d2fsContext = (D2fsContext) context;
    LOG.info("D2WorkflowService::addWorkflowSupportingDocuments after creating context ", stopWatch);
    // Follows one of two paths. With no tracker, documents become plain workflow or workitem
    // attachments through addSupportingDoc. With a tracker, the task is required and the tracker's
    // supporting set is rewritten as existing plus new ids. Only the newly requested ids are
    // reported.
    List<IDfId> listIds = new ArrayList<IDfId>();
    // Get the session and retrieve the workflow
    final IDfSession session = d2fsContext.getSession();
    final IDfWorkflow workflow = (IDfWorkflow) session.getObject(new DfId(workflowId));
    // Get the workitem if the queue ID is not null and is not empty
    IDfWorkitem workitem = null;
    IDfQueueItem queueItem = null;
    // A null or blank queue item id means no workitem, which is acceptable only when the workflow
    // has no tracker.
    if (queueItemId != null && queueItemId.trim().length() > 0) {
      queueItem = (IDfQueueItem) session.getObject(new DfId(queueItemId));
      workitem = queueItem.getWorkitem();
    }
    // Now get the tracker
    final ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
    // If the tracker is null
    if (tracker == null) {
     LOG.info("fetching the attached list of supporting docs: " + stopWatch);
     // The current attachment ids are read once so that addSupportingDoc can flag requested ids
     // that are already attached.
     listIds = new WorkflowDetails().getCompleteListOfAttachmentIds(workflow, workitem, null, session, false, true);
     LOG.info("number of supporting docs: " + listIds.size() + " " + stopWatch);
     return addSupportingDoc(objectIds, session, listIds, workflow, workitem);
    }
    // If there is a tracker but there is no workitem
    else if (workitem == null) {
      // throw an exception
      throw new D2fsException("TASK_ID_MANDATORY", "Task ID is mandatory to perform this action", TYPE.FAILURE, new Exception());
    }
    
    List<String> listOfNewSupportingDocumentIdsAsString = Arrays.asList(objectIds);   
    ID2WorkflowConfig config =tracker.getWorkflowConfig();
    List<VDOperationStatus> result = new ArrayList<VDOperationStatus>();
    boolean isWorkflowSVSupportingDocsDisabled = config.getWorkflowSVBooleanConfigAttribute(workflow, config, "sv_disable_supporting_files");
    
    if(isWorkflowSVSupportingDocsDisabled){
      // The workflow configuration can block additions entirely; this check also runs before any
      // change.
      throw new D2fsException("SV_CONFIG_SUPPORTING_FILES_DISABLED", "The workflow configuration for this task has disabled supporting files addition", TYPE.FAILURE, new Exception());
    }   
     
    List<String> listOfExistingTrackerSupportingDocumentIds = new ArrayList<String>();
    // The union is a set, so an id that is both existing and requested is passed to the tracker
    // only once. Example: existing {a} with requested [a, b] gives {a, b}.
    Set<String> listOfAllSupportingDocumentIdsAsString = new HashSet<String>();
    
    for(IDfId id: tracker.getAttachmentsIds(false, true, workitem)){
      listOfExistingTrackerSupportingDocumentIds.add(id.getId());
    }
    listOfAllSupportingDocumentIdsAsString.addAll(listOfExistingTrackerSupportingDocumentIds);
    listOfAllSupportingDocumentIdsAsString.addAll(listOfNewSupportingDocumentIdsAsString);
    
    // The returned map may contain entries for existing ids as well as new ones, which is why the
    // loop below filters on the requested list.
    Map<String, VDOperationStatus> resultMap = addSupportingDocsToTracker(d2fsContext, session, queueItem, workitem, tracker, listOfAllSupportingDocumentIdsAsString);

    for(String objectId :  resultMap.keySet()){
      
      if(listOfNewSupportingDocumentIdsAsString.contains(objectId)){
        
        // Continuing the example: a is reported as already existing and b gets whatever status the
        // tracker step produced. Requested ids with no map entry are not reported.
        if(!listOfExistingTrackerSupportingDocumentIds.contains(objectId)){
          result.add(resultMap.get(objectId));
        }else{
          
          VDOperationStatus status = new VDOperationStatus(null, objectId, null);
          status.setException(new D2fsException("SUPPORTING_OBJECT_EXISTS",
              "This document already exists as a supporting document", TYPE.FAILURE, new Exception()));
          result.add(status);
        }
      }
    }
    return result;
  }
  
  private List<VDOperationStatus> addSupportingDoc(final String[] objectIds, final IDfSession session, 
      final List<IDfId> listIds, final IDfWorkflow workflow, final IDfWorkitem workitem) throws Exception 
  {
    // Init the time logger
    final StopWatch stopWatch = new StopWatch(true);
    // Produces exactly one status per requested id, in request order, and continues past failures
    // on individual ids.
    LOG.info("D2WorkflowService::addSupportingDoc started ", stopWatch);
    // Initialize the result
    final List<VDOperationStatus> result = new ArrayList<VDOperationStatus>();
    // Iterate over the supporting docs
    for (final String documentId : objectIds) {
      // Create the operation status object
      final VDOperationStatus status = new VDOperationStatus(null, documentId, null);
      try {
        IDfPersistentObject perObject = null;
        // If the object ID is valid
        if (DfUtil.isObjectId(documentId) && 
            (perObject = session.getObject(new DfId(documentId))) instanceof IDfSysObject) {
          // Initialize and assign the sysobject
          final IDfSysObject sysObject = (IDfSysObject) perObject;
          // Manage all the cases
          if (listIds.contains(sysObject.getObjectId())) {
            // The existing-id list is the snapshot taken before the loop; attachments made during
            // this loop are not added to it.
            status.setException(new D2fsException("SUPPORTING_OBJECT_EXISTS", 
                "This document already exists as a supporting document", TYPE.FAILURE, new Exception()));
          } else if (workitem != null) {
            // A workitem takes precedence: the attachment goes on the task when one is given, and
            // on the workflow otherwise. The object's type name is used as the attachment's
            // component type.
            workitem.addAttachment(sysObject.getType().getName(), sysObject.getObjectId());
          } else {
            workflow.addAttachment(sysObject.getType().getName(), sysObject.getObjectId());
          }
        } else {
          status.setException(new D2fsException("INVALID_OBJECT_ID", 
              "The object ID provided is either incorrect or invalid", TYPE.FAILURE, new Exception()));
        }
      } catch (final DfException e) {
        // A repository error on one id is stored in that id's status and does not stop the
        // remaining ids.
        status.setException(e);
      }
      result.add(status);
    }
    // Debug duration
    LOG.info("D2WorkflowService::addSupportingDoc finished ", stopWatch);
    return result;
  }
  
  private Map<String, VDOperationStatus> addSupportingDocsToTracker(final D2fsContext context, final IDfSession session, 
      final IDfQueueItem queueItem, final IDfWorkitem workitem, final ID2cWorkflowTracker tracker, Set<String> listIDs) throws DfException, D2FailureException {
    // Init the time logger
    final StopWatch stopWatch = new StopWatch(true);
    LOG.info("D2WorkflowService::addSupportingDocsToTracker started ", stopWatch);
    // Returns an empty map unless the queue item has a router and an item type other than
    // "automatic".
    Map<String, VDOperationStatus> resultMap = new HashMap<String, VDOperationStatus>();
    // Only for queue items with a router that are not automatic
    if (!queueItem.getRouterId().isNull() && !queueItem.getItemType().equals("automatic")) {
      try {
        // Fetch the tracker
        tracker.fetch(null);
        // ListIDs is a Set, to avoid duplication
        // Create a list of IDfSysObjects, the list will
        // be passed to the tracker later on to alter the
        // attachments
        final List<IDfSysObject> listObjects = new ArrayList<IDfSysObject>();
        // Get the activity from the D2 task
        final ID2Workitem task = D2Workitem.getInstance(workitem);
        final IDfActivity act = task.getActivity();
        // Extract from the activity the list instance that contains
        //the name of the package/s
        List<String> packageTypes = new ArrayList<String>();
        // The activity's package types define which object types may be attached; an activity with
        // no packages accepts nothing.
        for (int pc = 0; pc < act.getPackageCount(); pc++) {
          packageTypes.add(act.getPackageType(pc));
        }
        // Iterate over the list of strings
        for (final String sAddID : listIDs) {
          // Debug
          LOG.info("Add attachment  :" + sAddID);
          // Get the persistent object
          IDfPersistentObject tmpObj = null;
          try {
            // A lookup failure is recorded against the id and the loop moves on to the next one.
            tmpObj = session.getObject(new DfId(sAddID));
          } catch (DfException exception) {
            VDOperationStatus status = new VDOperationStatus(null, sAddID, null);
            status.setException(exception);
            resultMap.put(sAddID, status);
            continue;
          }
          // Get the type of the attachment
          IDfType attachmentType = tmpObj.getType();
          // Check the validity of the Id
          if (DfUtil.isObjectId(sAddID)) {
            // Make sure the activity is compatible with the package(s) type
            if (this.validateDocumentType(attachmentType, packageTypes)) {
              // Only objects that pass the type check go into the list that becomes the tracker's
              // attached set.
              listObjects.add((IDfSysObject) tmpObj);
            } else {
              VDOperationStatus status = new VDOperationStatus(null, sAddID, null);
              status.setException(new D2fsException("INVALID_SUPPORTING_OBJECT_TYPE",
                  "The object type is invalid and cannot be added to the task", TYPE.FAILURE, new Exception()));
              resultMap.put(sAddID, status);
              continue;
            }
          } else {
            VDOperationStatus status = new VDOperationStatus(null, sAddID, null);
            status.setException(new D2fsException("INVALID_OBJECT_ID",
                "The object ID provided is either incorrect or invalid", TYPE.FAILURE, new Exception()));
            resultMap.put(sAddID, status);
          }
        }
        // Both callers pass the complete intended set, the union here and the remaining ids in
        // removeDocumentFromPackage, so this list stands for all of the workitem's supporting
        // attachments.
        tracker.setAttachedObjects(workitem, listObjects);
        for (final String sAddID : listIDs) {
          VDOperationStatus status = new  VDOperationStatus(null, sAddID, null);
          // putIfAbsent keeps any error status recorded above. Every other id gets a status with
          // no exception, which marks it as attached.
          resultMap.putIfAbsent(sAddID, status);
        }
      } catch (final DfException e) {
        LOG.error("{}", e);
        String[] arguments = new String[0];
        // Known workflow message ids are converted into D2 failure exceptions through the
        // exception manager; the two action-not-allowed message ids share one dictionary key.
        if ("DM_WORKFLOW_E_NO_ACCESS".equals(e.getMessageId())) {
          D2fsExceptionManager.throwD2FailureException(context, "dmWorkflowENoAccess", arguments);
        } else if ("DM_WORKFLOW_E_ACTION_NOT_ALLOWED".equals(e.getMessageId())) {
          D2fsExceptionManager.throwD2FailureException(context, "dmWorkflowENotAllowed", arguments);
        } else if (e.getMessageId().equals("attachmentTypeNotSupported")) {
          D2fsExceptionManager.throwD2FailureException(context, "dmWorkflowENotAllowed", arguments);
        }
      }
    }
    // Debug the duration
    LOG.info("D2WorkflowService::addSupportingDocsToTracker finished ", stopWatch);
    return resultMap;
  }
  
  private boolean validateDocumentType(final IDfType attachmentType, final List<String> packageTypes) throws DfException {
    // Returns false when the type is null or the package list is empty. An exact type-name match
    // is tried first, then a subtype test against each package type. Example: a subtype of
    // dm_document with packages [dm_document] is accepted at the subtype step.
    boolean result = false;
    // Make sure the attachment is not null
    if (attachmentType != null && packageTypes.size() > 0) {
      // Check first if the attachment type is equal
      // to any of the strings of the list
      result = packageTypes.contains(attachmentType.getName());
      // Otherwise accept the first package type
      // the attachment type is a subtype of
      if (!result) {
        for (String type : packageTypes) {
          result = attachmentType.isSubTypeOf(type);
          if (result) return result;
        }
      }
    }
    return result;
  }
  
  @InjectSession
  public List<VDOperationStatus> removeWorkflowSupportingDocuments(final Context context, 
      final String workflowId, final String queueItemId, final String[] objectIds) throws Exception 
  {
    // Extracting the document ids and converting them to a set
    final Set<String> setOfObjectIds = Arrays.stream(objectIds).collect(Collectors.toSet());
    // Init the time logger
    final StopWatch stopWatch = new StopWatch(true);
    // Extracting the context and logging time
    final D2fsContext d2fsContext = (D2fsContext) context;
    // The deduplicated id set is consumed in stages. removeDocumentFromWorkflow drops ids it
    // handles or rejects, removeDocumentFromPackage drops ids found in the tracker, and whatever
    // remains is reported as not found.
    LOG.info("D2WorkflowService::removeWorkflowSupportingDocuments after creating context ", stopWatch);
    // Hold the list of VD operation status objects
    final List<VDOperationStatus> result = new ArrayList<VDOperationStatus>();
    // Initialize the session and the workflow
    final IDfSession session = d2fsContext.getSession();
    final IDfWorkflow workflow = (IDfWorkflow) session.getObject(new DfId(workflowId));
    // Initialize the workitem by default to null
    IDfWorkitem workitem = null;
    // Extract the workitem only if the ID is not null, and not empty
    if (queueItemId != null && queueItemId.trim().length() > 0) {
      // A null or blank queue item id leaves the workitem null. Direct removals then go through
      // the workflow, and tracker removals report TASK_ID_MANDATORY.
      final IDfQueueItem queueItem = (IDfQueueItem) session.getObject(new DfId(queueItemId));
      workitem = queueItem.getWorkitem();
    }
    // Now try to remove the document if he exists with the workflow
    result.addAll(this.removeDocumentFromWorkflow(workflow, session, setOfObjectIds, workitem));
    // all what is left will try to be removed from the tracker if he exists
    final ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
    if (setOfObjectIds.size() > 0) {
      // Remove the document from the package 
      if (tracker != null) {
        // The package step runs only for workflows with a tracker. Without one, every leftover id
        // falls through to the not-found loop below.
        result.addAll(removeDocumentFromPackage(tracker, workitem, setOfObjectIds, session));
      }
      // Now manage the case where the IDs are not mentioned at all
      for (String id : setOfObjectIds) {
        VDOperationStatus status = new VDOperationStatus(null, id, null);
        // Example: requested {a, x}, where a is a direct attachment and x appears nowhere. a is
        // removed in the first stage, and x gets the DM_API_E_EXIST error here.
        status.setException(new DfException("DM_API_E_EXIST", new Object[] { id, "Supporting Document" }));
        result.add(status);
      }
    }
    // Debug duration
    LOG.info("D2WorkflowService::removeWorkflowSupportingDocuments finished ", stopWatch);
    // Return the status result
    return result;
  }
  
  private List<VDOperationStatus> removeDocumentFromWorkflow(IDfWorkflow workflow, IDfSession session, 
      Set<String> setOfObjectIds, final IDfWorkitem workitem) throws Exception { 
    // Initializing the result
    List<VDOperationStatus> result = new ArrayList<VDOperationStatus>();
    // An internal DFC map to store the workflow attachments, in order to manipulate them
    Map<String, DfId> workflowDocuments = new HashMap<String, DfId>();
    // Store the collection in a variable to close it
    IDfCollection collection = null;
    // Add the query string
    try {
      // The join with dm_sysobject keeps only attachment rows whose component still exists as a
      // sysobject.
      String dql = "select attch.r_object_id, attch.r_component_id from dmi_wf_attachment attch " +
          "where attch.r_workflow_id = '" + workflow.getObjectId().getId() + "' and " +
              "attch.r_component_id in (select sys.r_object_id from dm_sysobject sys where sys.r_object_id = attch.r_component_id)"; 
      IDfQuery query = new DfQuery();
      query.setDQL(dql);
      collection = query.execute(session, IDfQuery.DF_READ_QUERY);
      while (collection != null && collection.next()) {
        String key = collection.getString("r_component_id");
        DfId value = new DfId(collection.getString("r_object_id"));
        workflowDocuments.put(key, value);
      }
    } finally {
      if (collection != null) {
        collection.close();
      }
    }
    // Now iterate over the setOfObjectIds
    for (final Iterator<String> iterator = setOfObjectIds.iterator(); iterator.hasNext();) {
      // Store the document Id
      String documentId = iterator.next();
      // Hold the VD operation status
      VDOperationStatus status = null;
      // Check if the object ID is valid
      if (DfUtil.isObjectId(documentId)) {
        try {
          // Check if the document ID matches one of the object IDs recovered in the Map
          if (workflowDocuments.containsKey(documentId)) {
            status = new VDOperationStatus(null, documentId, null);
            if (workitem != null) {
              // Removal uses the attachment row id from the map, not the document id the caller
              // passed.
              workitem.removeAttachment(workflowDocuments.get(documentId));
            } else {
              workflow.removeAttachment(workflowDocuments.get(documentId));
            }
            // Handled ids are removed through the iterator, which is the only way to shrink the
            // set safely while iterating over it.
            iterator.remove();
          }
        } catch (final DfException e) {
          // The status was created before the removal call, so a failed removal is still reported
          // against this id.
          status.setException(e);
          iterator.remove();
        }
      } else {
        // In this case the object Id is invalid
        status = new VDOperationStatus(null, documentId, null);
        status.setException(new D2fsException("INVALID_OBJECT_ID", 
            "The object ID provided is either incorrect or invalid", TYPE.FAILURE, new Exception()));
        // Malformed ids are reported and removed from the set, so later stages never see them.
        iterator.remove();
      }
      // check that the status is not null
      if (status != null) {
        result.add(status);
      }
    }
    return result;
  }
  
  private List<VDOperationStatus> removeDocumentFromPackage(final ID2cWorkflowTracker tracker, 
      final IDfWorkitem workitem, Set<String> setOfObjectIds, final IDfSession session) throws Exception {
    // Storing supporting documents that will remain after the removal
    List<IDfSysObject> remainingAttachments = new ArrayList<IDfSysObject>();
    // Declare the result
    List<VDOperationStatus> result = new ArrayList<VDOperationStatus>();
    // Store the list of IDs present in tracker
    Set<IDfId> listIdsPresentInTracker = new HashSet<IDfId>();
    // Store the identifiers of all the attachment in a set
    Set<IDfId> listIds = tracker.getAttachmentsIds(false, true, null).stream().collect(Collectors.toSet());
    // Declare a boolean to control the processing of packaged objects
    boolean processPackagedDocuments = false;
    // Start iterating over the document IDs to process them
    for (final Iterator<String> iterator = setOfObjectIds.iterator(); iterator.hasNext();) {
      // Retrieve the string object ID
      String documentId = iterator.next();
      // Create an ID from the document ID
      IDfId dfId = new DfId(documentId);
      // Check first if the document couldn't be  removed via the workflow
      // Then check if exist as part of package
      if (listIds.contains(dfId)) {
        // Remove the ID from the processing
        iterator.remove();
        // Without a workitem, the id is still taken out of the set but is reported as
        // TASK_ID_MANDATORY instead of being removed.
        if (workitem != null) {
          listIdsPresentInTracker.add(dfId);
          listIds.remove(dfId);
          processPackagedDocuments = true;
        } else {
          VDOperationStatus status = new VDOperationStatus(null, documentId, null);
          status.setException(new D2fsException("TASK_ID_MANDATORY", "Task ID is mandatory to perform this action", TYPE.FAILURE, new Exception()));
          result.add(status);
        }
      }
    }
    if (processPackagedDocuments) {
      // Prepare the list of IDfSysObject objects
      for (IDfId id : listIds) {
        // The remaining ids are loaded as sysobjects because the tracker is updated with objects,
        // not ids.
        remainingAttachments.add((IDfSysObject) session.getObject(id));
      }
      try {
        tracker.setAttachedObjects(workitem, remainingAttachments);
        for (IDfId id : listIdsPresentInTracker) {
          result.add(new VDOperationStatus(null, id.getId(), null));
        }
      } catch (Exception exception) {
        // A single failure while rewriting the tracker marks every id taken from it with the same
        // error, since none of those removals is reported as done.
        for (IDfId id : listIdsPresentInTracker) {
          VDOperationStatus status = new VDOperationStatus(null, id.getId(), null);
          status.setException(new D2fsException("GENERIC_REMOVE_SUPPORTING_DOC", "An exception occurred while removing supporting document. " 
                  + exception.getMessage(), TYPE.FAILURE, exception));
          result.add(status);
        }
      }
    }
    return result;
  }
  
  protected Dialog handleException(final Exception ex) throws Exception
  {
    // Turns the six message-style D2 exceptions into a "message" dialog carrying their XML. A
    // D2ResultException becomes a "result" dialog holding its value, and a D2SilentException
    // becomes a "silent" dialog. Every other exception is rethrown unchanged.
    final Dialog result = new Dialog();
    
    if (ex instanceof D2ConfirmException ||
        ex instanceof D2FailureException ||
        ex instanceof D2InfoException ||
        ex instanceof D2PromptException ||
        ex instanceof D2QuestionException ||
        ex instanceof D2WarningException)
    {
      result.setType("message");
      result.setXmlContent(((ID2fsXmlException) ex).toXmlNode().toString(true));
    }
    else if (ex instanceof D2ResultException)
    {
      result.setType("result");
      result.setValue(((D2ResultException) ex).getValue());
    }
    else if (ex instanceof D2SilentException)
    {
      result.setType("silent");
      result.setXmlContent(((D2SilentException) ex).toXmlNode().toString(true));
    }
    else
    {
      // In other cases, the exception is sent to the client
      throw ex;
    }
    
    return result;
  }
  
  @InjectSession
  public String updatePerformer(final Context context, 
			final String id, final List<Attribute> parameters) throws Exception {

    // Installs the caller's parameters, writes the id, runs UpdatePerformer, and maps the result
    // to the string "success" or "failure".
    LOG.info("Update Performer STARTs");
    
    XmlNode result = null;
	  final D2fsContext d2fsContext = (D2fsContext) context;
	    
	  // Initialize the internal parameterParser
	  d2fsContext.setParameterParser(parameters);

	  // Process the first object
	  if (id != null) {

		  d2fsContext.getParameterParser().setParameter("id", id);
	  }

	  result = new UpdatePerformer().process(d2fsContext);	

	  LOG.info("Update Performer Response =", result.toString());

	  // The node name is compared ignoring case, unlike the other methods, which require an exact
	  // "success".
	  if (result != null && result.getName().equalsIgnoreCase("success")) {

		  return "success";
	  }

	  return "failure";
	}

  
  
}
