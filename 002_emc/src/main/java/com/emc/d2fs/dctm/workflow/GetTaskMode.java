/*
 * Decides how the client should run a workflow task for a forward or reject operation: directly,
 * through the full task dialog, or through a sign-off dialog alone. process reads the request
 * parameters, loads the work item, its workflow and activity and the tracker's workflow
 * configuration, then runs its checks in a fixed order: forced dialog, several selectable outputs,
 * mandatory comment, sign-off, and custom alias list. The first check that matches returns one of
 * three XML builders. Each builder records the mode and copies the chosen next task id and the
 * lock-check flag. When no check applies and no package is missing, direct mode is returned.
 */
package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.dialogs.signoff.SignOffDialog;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.List;

/**
 * This Class analyzes a task to determine if a D2 task dialog is required to run the task
 */
public class GetTaskMode extends AbstractWorkflow implements ID2Workflow {
	public static String PARAM_NEXT_TASK_ID = "next_task_id";
	public static String PARAM_NEXT_TASK_NAME = "next_task_name";
	public static String PARAM_FORCE_DIALOG_MODE = "force_dialog_mode";
	public static String PARAM_OPERATION = "operation";
	public static String PARAM_MODE = "mode";
	public static String PARAM_SIGNOFF_LOGIN = "signoff_login";
	public static String PARAM_SIGNOFF_ID = "signoff_id";
	public static String PARAM_SIGNOFF_PASSWORD = "signoff_password";
	public static String PARAM_SIGNOFF_DOMAIN = "signoff_domain";
	public static String PARAM_SIGNOFF_INTENTION = "signoff_intention";
	public static String PARAM_SIGNOFF = "signoff";
    public static String PARAM_COMMENT = "comment";
    public static String PARAM_CONFIRM = "confirm";

	public static String OPERATION_FORWARD = "forward";
	public static String OPERATION_REJECT = "reject";

	public static String MODE_DIRECT = "direct";
	public static String MODE_DIALOG = "dialog";
	public static String MODE_SIGNOFF_ONLY = "signoff_only";
	
	public static String PARAM_CHECK_MASTER_DOC_LOCK_STATE = "check_master_doc_lock";

	/**
	 * Set only when next_task_name narrows several output activities down to one. Each XML builder
	 * adds it as next_task_id when it is non-empty.
	 */
	private String sNextTaskId;
	
    @Override
    public XmlNode process(D2fsContext context) throws DfException, D2fsException, D2FailureException {
        
        IDfSession session = context.getSession();
		ParameterParser parameterParser = context.getParameterParser();
        String sOperation = parameterParser.getStringParameter(PARAM_OPERATION, "");
        String sNextTaskName = parameterParser.getStringParameter(PARAM_NEXT_TASK_NAME, "");
        boolean bForceDialogMode = parameterParser.getBooleanParameter(PARAM_FORCE_DIALOG_MODE, false);

        // The comparison ignores case, so "Forward" or "REJECT" are accepted. An empty or unknown
        // operation gets a failure root without any task being read.
        if (!sOperation.equalsIgnoreCase(OPERATION_REJECT) && !sOperation.equalsIgnoreCase(OPERATION_FORWARD))
        	return XmlFactory.getRootFailure();

		// Get the queue item of the inbox
		IDfQueueItem queueItem = (IDfQueueItem) context.getFirstObject();
		// A queue item with a null router id does not belong to a workflow, so nothing needs
		// deciding and plain success is returned.
		if (queueItem == null || queueItem.getRouterId().isNull())
			return XmlFactory.getRootSuccess();

		ID2Workitem workItem = null;
		IDfWorkflow workflow = null;
		IDfActivity activity = null;
		IDfList outputForward = null;
		IDfList outputReject = null;
	    
		try {
			workItem = D2Workitem.getInstance(queueItem);
			workflow = (IDfWorkflow) session.getObject(workItem.getWorkflowId());
			activity = workItem.getActivity();
			// Get all possible output of this activity
			outputForward = workItem.getForwardActivities();
			outputReject = workItem.getRejectActivities();
		} catch (DfException e) {
			// Any repository error while reading the work item, workflow, activity or outputs ends
			// in this failure. The later steps depend on all of these values.
			D2fsExceptionManager.throwD2FailureException(context, "taskProcessErrorNotConsistent", null); // definitly stop
		}
		ID2WorkflowConfig config = null;
		// A workflow with no tracker leaves config null. Every configuration-based option below
		// then reads as false, and only the repository's own sign-off and the output count can
		// change the mode.
		ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);

		if (tracker != null) {
			config = tracker.getWorkflowConfig();
			if (config == null) {
				// A tracker whose named configuration cannot be loaded is treated as an error
				// rather than as "no configuration".
				D2fsExceptionManager.throwD2FailureException(context, "taskProcessErrorMissingConfig", new String[] { tracker.getWorkflowConfigName() }); // definitly stop
			}
		}

		// The activity's display_dialog option or the force_dialog_mode parameter sends the task
		// to the dialog before any output analysis. This means next_task_id is never set on that
		// path.
		boolean bForceDisplayDialog = config != null && config.getActivityConfigOption(activity.getObjectName(), "display_dialog", false);
		bForceDisplayDialog = bForceDisplayDialog || bForceDialogMode;
		boolean checkLockState = (config != null) && config.getCheckLockState(activity.getObjectName());
		LOG.debug(new StringBuilder("Activity:  ").append(activity.getObjectName()).append(" Check lock state on master doc  ").append(checkLockState).toString());
		if (bForceDisplayDialog)
			return xmlNeedTaskDialog(checkLockState);

		// Otherwise, analyze configuration and task to see which mode we should return to
		IDfList outputActivityList = new DfList();

		if (sOperation.equalsIgnoreCase(OPERATION_FORWARD))
			outputActivityList = outputForward;
		else if (sOperation.equalsIgnoreCase(OPERATION_REJECT))
			outputActivityList = outputReject;

		if (outputActivityList != null) {
			// Narrowing happens only when there are several outputs. For example, forward outputs
			// [A, Review, C] with next_task_name "Review" shrink the list to [Review] and store
			// Review's id. The count is then 1, so the multiple-output dialog below is skipped.
			if (outputActivityList.getCount() > 1 && !StringUtil.isNullOrEmpty(sNextTaskName)) {
				for (int i = 0; i < outputActivityList.getCount(); i++) {
					if (outputActivityList.get(i) instanceof IDfActivity) {
						IDfActivity nextActivity = (IDfActivity) outputActivityList.get(i);
						// The match is by exact, case-sensitive object name. If no name matches,
						// the list is left whole.
						if (nextActivity.getObjectName().equals(sNextTaskName)) {
							outputActivityList.removeAll();
							outputActivityList.append(nextActivity);
							sNextTaskId = nextActivity.getObjectId().toString();
							break;
						}
					}
				}
			}
			
			// transition type 1: the performer selects the output
			boolean bCanSelectOutput = (activity.getTransitionType() == 1);

			// In case of multiple output, dialog needed to select the output
			if (outputActivityList.getCount() > 1 && bCanSelectOutput)
				return xmlNeedTaskDialog(checkLockState);
			
			// Check requirement for a comment
			boolean bCommentNeeded = (config != null) &&
				((sOperation.equalsIgnoreCase("reject") &&
				config.getActivityConfigOption(activity.getObjectName(), "mandatory_reject_comment", false)) ||
				sOperation.equalsIgnoreCase("forward") &&
				config.getActivityConfigOption(activity.getObjectName(), "mandatory_forward_comment", false));

			// A mandatory comment is read from the option that matches the operation,
			// mandatory_reject_comment or mandatory_forward_comment, so only that option can force
			// the dialog.
			if (bCommentNeeded)
				return xmlNeedTaskDialog(checkLockState);
			
			// Check to see if alias needs to be updated (custom_alias_list)
			boolean bCanUpdatePerformerOnActivity = config != null && config.getStringActivityConfigOption(activity.getObjectName(), "custom_alias_list", "").length() > 0;
			
			// Check signoff
			boolean bNeedDctmSignoff = workItem.isSignOffRequired();
			// Two independent sign-off sources exist: the work item's own requirement and the D2
			// configuration. Either one is enough to ask for sign-off.
			boolean bNeedD2Signoff = config != null && config.isSignOffRequired(activity.getObjectName());

			// filter by output operation
			if (bNeedD2Signoff) {
				// The general D2 sign-off flag is narrowed to the current operation, so sign-off
				// set only for reject does not apply when forwarding.
				if (sOperation.equalsIgnoreCase(OPERATION_FORWARD))
					bNeedD2Signoff = config != null && config.isSignOffRequiredForForward(activity.getObjectName());
				else if (sOperation.equalsIgnoreCase(OPERATION_REJECT))
					bNeedD2Signoff = config != null && config.isSignOffRequiredForReject(activity.getObjectName());
			}
			
			// Show Signoff window alone except if alias required
			if (!bCanUpdatePerformerOnActivity || outputActivityList.getCount() == 1 || !bCanSelectOutput) {
				if (bNeedD2Signoff || bNeedDctmSignoff) {
					// These defaults stay in place without a configuration. The sign-off dialog
					// then gets an empty assistance type and value, no required intention, and no
					// signoff_id attribute.
					String sAssistanceType = "";
					String sAssistanceValue = "";
					boolean bIntentionRequired = false;
					List<String> listSignIds = new ArrayList<String>();

					if (config != null) {
						sAssistanceValue = config.getStringActivityConfigOption(activity.getObjectName(),
								"intention_dictionary", "");
						// A non-empty intention_dictionary option switches the intention
						// assistance to "dictionary" and passes the dictionary name through as its
						// value.
						sAssistanceType = (sAssistanceValue != null && sAssistanceValue.length() > 0 ? "dictionary"
								: "");

						bIntentionRequired = config.getActivityConfigOption(activity.getObjectName(),
								"mandatory_intention", false);

						// With per-document sign-off, one id is collected for each master
						// attachment of the tracker. Otherwise only the id of the first context
						// object is signed.
						if (config.isSignOffRequiredEachDocument(activity.getObjectName())) {
							List<IDfSysObject> masterDocs = tracker.getAttachmentMasters(null);

							for (int i = 0; masterDocs != null && i < masterDocs.size(); i++) {
								IDfSysObject sysObject = masterDocs.get(i);

								listSignIds.add(sysObject.getObjectId().getId());
							}
						} else
							listSignIds.add(context.getFirstId().getId());
					}

					// The sign-off dialog alone is returned only when the alias list cannot be
					// edited. If it can, control falls through and the full dialog handles
					// sign-off and aliases together.
					if (!bCanUpdatePerformerOnActivity)
						return xmlNeedSignOffDialog(sAssistanceType, sAssistanceValue, bIntentionRequired,
								listSignIds, checkLockState);

				}
			}
			
			// If this point is reached, we can do some remaining checks before running in dialog mode : Signoff + Alias Dialog
			if (bCanUpdatePerformerOnActivity || bNeedD2Signoff	|| bNeedDctmSignoff)
				return xmlNeedTaskDialog(checkLockState);
		}
		
		// The missing-package check runs only on the path that would otherwise process the task
		// directly.
		if (workItem.hasMissingPackage())
			D2fsExceptionManager.throwD2FailureException(context, "taskProcessMissingPackage", null); // definitly stop

		return xmlDirectProcess(checkLockState);
	}
        
	/**
	 * Builds the response for the full task dialog. It adds the next task id and
	 * check_master_doc_lock only when they are present or true.
	 */
	private XmlNode xmlNeedTaskDialog(boolean checkLockState) {
		XmlNode result;

		result = XmlFactory.getRootData();
		result.setAttribute("result", MODE_DIALOG);
		if(!StringUtil.isNullOrEmpty(sNextTaskId)) {
			result.setAttribute(PARAM_NEXT_TASK_ID, sNextTaskId);				
		}
		if(checkLockState) {
			result.setAttribute(PARAM_CHECK_MASTER_DOC_LOCK_STATE, checkLockState);
		}
		return result;
	}

	/**
	 * Matches the dialog builder, but marks the result as direct so the task can run without user
	 * input.
	 */
	private XmlNode xmlDirectProcess(boolean checkLockState) {
		XmlNode result;

		result = XmlFactory.getRootData();
		result.setAttribute("result", MODE_DIRECT);
		if(!StringUtil.isNullOrEmpty(sNextTaskId)) {
			result.setAttribute(PARAM_NEXT_TASK_ID, sNextTaskId);				
		}
		if(checkLockState) {
			result.setAttribute(PARAM_CHECK_MASTER_DOC_LOCK_STATE, checkLockState);
		}
		return result;
	}
	
	private XmlNode xmlNeedSignOffDialog(String sAssistanceType, String sAssistanceValue, boolean intentionRequired, List listIds, boolean checkLockState) {
		XmlNode result;

		result = XmlFactory.getRootData();
		result.setAttribute("result", MODE_SIGNOFF_ONLY);
		result.setAttribute(SignOffDialog.PARAM_INTENTION_ASSISTANCE_TYPE, sAssistanceType);
		result.setAttribute(SignOffDialog.PARAM_INTENTION_ASSISTANCE_VALUE, sAssistanceValue);
        result.setAttribute(SignOffDialog.PARAM_INTENTION_REQUIRED, intentionRequired);

		if (listIds != null && listIds.size() > 0)
			result.setAttribute(PARAM_SIGNOFF_ID, ArrayUtil.join(listIds, "\u00AC"));
		if(!StringUtil.isNullOrEmpty(sNextTaskId)) {
			result.setAttribute(PARAM_NEXT_TASK_ID, sNextTaskId);				
		}
		if(checkLockState) {
			result.setAttribute(PARAM_CHECK_MASTER_DOC_LOCK_STATE, checkLockState);
		}
		return result;
	}
}
