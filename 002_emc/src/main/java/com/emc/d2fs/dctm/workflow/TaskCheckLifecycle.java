/*
 * Before a task is forwarded or rejected, tests whether the lifecycle changes that later
 * lifecycle-method activities would make can succeed for the task's packaged documents. process
 * reads the request, resolves the work item, workflow, process, current activity and its forward
 * and reject outputs, then the tracker's workflow config. If the activity's check_lifecycle option
 * is off it returns success. Otherwise it checks the chosen next activities against the allowed
 * outputs. checkLifecycleConditions walks the process graph through
 * getNextActivitiesNamesWithMethod to find activities running D2WFLifeCycleMethod, tests each
 * document's state-change conditions, and raises one D2ConfirmException carrying every collected
 * error.
 */
package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleReturn;
import com.emc.d2.api.config.modules.lifecycle.ID2LifecycleReturn;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.methods.D2WFLifeCycleMethod;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.exceptions.D2ConfirmException;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * Checks the lifecycle conditions of the next activities of a task according to the workflow config parameters.
 */
public class TaskCheckLifecycle extends AbstractWorkflow implements ID2Workflow {
	/**
	 * Request parameter names; process itself reads next_task_id, operation and confirm.
	 */
	public static String PARAM_NEXT_TASK_ID = "next_task_id";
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
	
	/**
	 * Compared without regard to case; any other operation leaves the output list empty, so any
	 * requested next id fails to match.
	 */
	public static String OPERATION_FORWARD = "forward";
	public static String OPERATION_REJECT = "reject";
	
	public static String MODE_DIRECT = "direct";
	public static String MODE_DIALOG = "dialog";
	public static String MODE_SIGNOFF_ONLY = "signoff_only";

	/**
	 * {@inheritDoc}
	 */
	public XmlNode process(D2fsContext context) throws DfException, D2fsException,
			D2FailureException, MissingResourceException,
			D2ConfirmException {

		XmlNode result = XmlFactory.getRootSuccess();

		MultiResourceBundle labelsBundle = context.getDialogBundle("TaskDialog");

		IDfSession session = context.getSession();
		ParameterParser parameterParser = context.getParameterParser();

		String sNextTaskID = parameterParser.getStringParameter(PARAM_NEXT_TASK_ID, "");
		String sOperation = parameterParser.getStringParameter(PARAM_OPERATION, "");
		boolean bConfirm =  parameterParser.getBooleanParameter(PARAM_CONFIRM, false);
		boolean isRestRequest = parameterParser.getBooleanParameter(D2fsRestConstants.D2FS_REST_CONTEXT,
				false);

		// A confirmed request skips every check and succeeds, so a caller can resubmit after
		// accepting the D2ConfirmException raised below.
		if(bConfirm) {
			return result;
		}

		IDfQueueItem queueItem = (IDfQueueItem) context.getFirstObject();
		// Items without a router id are answered with success and no checks.
		if ((queueItem == null) || queueItem.getRouterId().isNull())  {
			return XmlFactory.getRootSuccess();
		}

		ID2Workitem workItem = null;
		IDfWorkflow workflow = null;
		IDfProcess process = null;
		IDfActivity activity = null;
		IDfList outputForward = null;
		IDfList outputReject = null;

		// Any DfException while resolving these objects is reported as the
		// taskProcessErrorNotConsistent failure.
		try {
			workItem = D2Workitem.getInstance(queueItem);
			workflow = (IDfWorkflow) session.getObject(workItem
					.getWorkflowId());
			process = (IDfProcess) session.getObject(workflow
					.getProcessId());
			activity = workItem.getActivity();
			outputForward = workItem.getForwardActivities();
			outputReject = workItem.getRejectActivities();
		} catch (DfException e) {
			D2fsExceptionManager.throwD2FailureException(context, "taskProcessErrorNotConsistent", null);
		}

		ID2WorkflowConfig config = null;
		ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
		// A tracker with no config is a failure. No tracker on a REST request is an error. No
		// tracker otherwise continues with a null config, which makes bChecklifecycle false and
		// returns success.
		if (tracker != null) {
			config = tracker.getWorkflowConfig();
			if (config == null)
				D2fsExceptionManager.throwD2FailureException(context, "taskProcessErrorMissingConfig", new String[]{tracker.getWorkflowConfigName()});
		} else if(isRestRequest)
			throw new D2fsException("OPERATION_NOT_SUPPORTED_NON_D2_WORKFLOW","Can't perform the operation as it's a non D2 workflow.",D2fsException.TYPE.FAILURE,new Exception());
		//if no config we must continue

		boolean bChecklifecycle = config != null && config.getActivityConfigOption(activity.getObjectName(), "check_lifecycle", false);

		if (!bChecklifecycle) {
			return result;
		}

		if (activity.getTransitionType() == 1) {
		}
		IDfList outputActivityList = new DfList();
		// The operation picks which output list the requested next activities must come from.
		if (sOperation.equalsIgnoreCase(OPERATION_FORWARD)) {
			outputActivityList = outputForward;
		} else if (sOperation.equalsIgnoreCase(OPERATION_REJECT)) {
			outputActivityList = outputReject;
		}

		if (outputForward.getCount() == 0 && outputReject.getCount() == 0) {
		}

		List lNextTaskIDs = new ArrayList();

		// next_task_id may hold several activity ids joined by a separator character; without it,
		// the first output activity of the operation is used.
		if (sNextTaskID.length() > 0) {
			lNextTaskIDs = StringUtil.split(sNextTaskID, "\u00ac");
		} else {
			if (outputActivityList != null && outputActivityList.getCount() > 0) {
				lNextTaskIDs.add(((IDfActivity) outputActivityList.get(0)).getObjectId().getId());
			}
		}

		IDfList tmpList = new DfList();

		// Each requested id must match an output's object id. For example, outputs [A, B] with ids
		// [B] give tmpList [B]. An unmatched id raises INVALID_NEXT_ACTIVITY_ID for REST, or the
		// taskProcessNoOutputSelected failure otherwise.
		for (int i = 0; i < lNextTaskIDs.size(); i++) {
			String sCheckId = (String) lNextTaskIDs.get(i);
			int iIndex = -1;
			for (int j = 0; j < outputActivityList.getCount(); j++) {
				String sIDActivity = ((IDfActivity) outputActivityList.get(j)).getObjectId().getId();
				if (sIDActivity.equals(sCheckId)) {
					iIndex = j;
					break;
				}
			}

			if (iIndex < 0) {
				if(isRestRequest){
					throw new D2fsException("INVALID_NEXT_ACTIVITY_ID","Invalid next activity ID(s)",D2fsException.TYPE.FAILURE,new Exception());
				}
				D2fsExceptionManager.throwD2FailureException(context, "taskProcessNoOutputSelected", null);
			} else {
				tmpList.append(outputActivityList.get(iIndex));
			}
		}

		// From here the list holds only the selected activities, in the order they were requested.
		outputActivityList = tmpList;

		workItem.getPackagedSysObjects();
		workItem.getPackIDs();
		// A missing package is reported as a failure before any lifecycle test runs.
		if (workItem.hasMissingPackage()) {
			D2fsExceptionManager.throwD2FailureException(context, "taskProcessMissingPackage", null);
		}

		/**
		 * Browse following activities to test lifecylce condition if lifecyle needs to be changed on those workflows
		 */
		checkLifecycleConditions(workItem, outputActivityList , process, config, labelsBundle, isRestRequest);
		return result;
	} // process

	/**
	 * Check if a lifecycle change must not be done
	 *
	 * @param workitem
	 * @param listSelectedNextActivityID
	 * @param process
	 * @throws DfException
	 */
	private void checkLifecycleConditions(ID2Workitem workitem, IDfList listSelectedNextActivityID, IDfProcess process, ID2WorkflowConfig config, MultiResourceBundle labelsBundle, boolean isRestRequest) throws DfException, MissingResourceException, D2ConfirmException{
		IDfSession session = process.getSession();

		// With no packaged objects or no selected activity there is nothing to test, and the
		// method returns without error.
		List listSysObjects = workitem.getPackagedSysObjects();
		if (listSysObjects == null || listSysObjects.size() == 0) {
			return;
		}

		if (listSelectedNextActivityID == null || listSelectedNextActivityID.getCount() == 0) {
			return;
		}

		Set<String> setNextActNames = new HashSet<String>();

		Set<String> setAlreadyBrowsed = new HashSet<String>();
		// The current activity is seeded as browsed, so the graph walk never passes back through
		// it.
		setAlreadyBrowsed.add(workitem.getActivity().getObjectName());

		for (int i=0; i < listSelectedNextActivityID.getCount(); i++) {
			IDfActivity activity = (IDfActivity)listSelectedNextActivityID.get(i);
			// Only selected activities whose exec type is not 0 are walked. With stopAtFirst true,
			// each branch stops at its first lifecycle-method activity. The browsed set is shared
			// across iterations, so a node reached from one selected activity is not walked again
			// from another.
			if (activity.getExecType() != 0) { // Changer le lyfecycle que si activité automatique
				setNextActNames.addAll(getNextActivitiesNamesWithMethod(process, activity.getObjectName(), D2WFLifeCycleMethod.class.getSimpleName() , true, setAlreadyBrowsed));
			}
		}

		// Remove the current activity if new workflow go to it
		if (workitem != null) {
			// Drops the current activity in case a walk found it as a lifecycle activity.
			setNextActNames.remove(workitem.getActivity().getObjectName());
		}
		// parsing configuration file to check if a lifecycle must be applied

		D2LifecycleReturn dlr = new D2LifecycleReturn(true); // For succes

		for (Iterator iterator = setNextActNames.iterator(); iterator.hasNext();) {
			String activityName = (String) iterator.next();
			IDfActivity activity = (IDfActivity) (session.getObject(process.getActivityIdByName(activityName)));
			String sTransitionType;
			String sTargetState;
			try {
				// The transition type and target state come from the config for this activity; a
				// SAXException skips the activity.
				sTransitionType = D2WFLifeCycleMethod.getTransitionTypeFromConfig(config, activity);
				sTargetState = D2WFLifeCycleMethod.getTargetStateFromConfig(config, activity);
			} catch (SAXException e) {
				continue;
			}
			List listSysObjectForLc = new ArrayList();
			try {
				// When apply-on-attachments is off only the first packaged object is tested; for
				// example, 3 objects give 1 test. Otherwise all are tested.
				if (!D2WFLifeCycleMethod.getApplyOnAttachmentsFromConfig(config, activity)) {
					listSysObjectForLc.addAll(listSysObjects.subList(0, 1));
				} else {
					listSysObjectForLc.addAll(listSysObjects);
				}
			} catch (SAXException e) {
				continue;
			}

			for (int i = 0; i < listSysObjectForLc.size(); i++) {
				// listSysObjectForLc is always a prefix of listSysObjects, so index i reaches the
				// same objects in both lists.
				IDfSysObject sysObject = (IDfSysObject)listSysObjects.get(i);
				D2LifecycleManager manager = new D2LifecycleManager(sysObject);
				// Objects without any lifecycle are skipped.
				if (manager == null || manager.getLifecycleCount() == 0) {
					continue;
				}

				ID2LifecycleReturn testChangeReturn = manager.testChangeStateConditions(sysObject, sTransitionType, sTargetState, null, false);

				if (testChangeReturn == null) {
					continue;
				}

				// Failures are collected rather than thrown, so later objects and activities are
				// still tested.
				if (testChangeReturn.isFailed()) {
					dlr.addErrors(testChangeReturn.getAllErrors());
				}
			}
		}

		// REST callers get the errors joined with spaces. Others get them joined as list items
		// inside the confirmCheckLifecycleMessage pattern. Both are titled with
		// confirmCheckLifecycleTitle.
		if(dlr.isFailed()) {
			String sError = dlr.getError(" ");
			if (!isRestRequest)
				sError = MessageFormat.format(labelsBundle.getString("confirmCheckLifecycleMessage"), new String[]{dlr.getError("</li><li>")});
			throw new D2ConfirmException(MessageFormat.format(labelsBundle.getString("confirmCheckLifecycleTitle"), null), sError);
		}
	}

	/**
	 * Method returning all next activities after or equals the activity in parameter which has a given method as execution method
	 *
	 * @param process : process for which we search transitions
	 * @param sActivityName : name of the current activity to check
	 * @param stopAtFirst : if true we'll stop the recursion of the first activity with the method given, otherwise we'll stop after each branch
	 * @param setAlreadyBrowsed : set of name of the already browsed activities
	 * @return a set of names of activities with the given method as execution method
	 * @throws DfException
	 */
	public static Set<String> getNextActivitiesNamesWithMethod(IDfProcess process, String sActivityName, String methodName, boolean stopAtFirst, Set<String> setAlreadyBrowsed) throws DfException {
		// Lets a top-level caller pass null.
		if (setAlreadyBrowsed == null) {
			setAlreadyBrowsed = new HashSet<String>();
		}

		IDfSession session = process.getSession();

		Set<String> setAct = new HashSet<String>();

		// The start activity counts when its exec type is 1 and its method object's name equals
		// methodName. With stopAtFirst it returns at once, without being marked browsed.
		if (!setAlreadyBrowsed.contains(sActivityName)) {
			IDfActivity activity = (IDfActivity) (session.getObject(process.getActivityIdByName(sActivityName)));
			IDfId methodId = activity.getExecMethodId();
			if (!methodId.isNull() && activity.getExecType() == 1) { // Test sure if activity has method
				IDfSysObject method = (IDfSysObject)(session.getObject(methodId));
				if (method != null && method.getObjectName().equals(methodName)) {
					setAct.add(sActivityName);
					if (stopAtFirst) {
						return setAct; // we stop here if we are on the first activity with the given  method
					}
				}
			}
		}

		// Marked before following links, so cycles in the process graph end the recursion.
		setAlreadyBrowsed.add(sActivityName);

		// Each link leaving this activity toward an unbrowsed destination is followed. A matching
		// destination is added, and the walk goes past it only when stopAtFirst is false. A
		// non-matching destination is recursed into. For example, with A→B→C where only C runs the
		// method and stopAtFirst is true, a call from A recurses into B, adds C and stops,
		// returning {C}.
		int iNbLink = process.getProcessLinkCount();
		for (int i = 0; i < iNbLink; i++) {
			String sActivitySrc = process.getLinkSrcActivity(i);
			String sActivityDest = process.getLinkDestActivity(i);
			if (sActivitySrc.equals(sActivityName) && !setAlreadyBrowsed.contains(sActivityDest)) {
				IDfActivity activityDest = (IDfActivity)process.getSession().getObject(process.getActivityIdByName(sActivityDest));
				IDfId methodId = activityDest.getExecMethodId();
				if (!methodId.isNull() && activityDest.getExecType() == 1) {
					IDfSysObject method = (IDfSysObject)(session.getObject(methodId));
					if (method != null && method.getObjectName().equals(methodName)) {
						setAct.add(sActivityDest);
						if (!stopAtFirst) { // if we don't stop after the first activity with the given  method, we continue recursiveness
							// The recursive call re-checks this destination at its start, and
							// adding it a second time has no effect in the set.
							setAct.addAll(getNextActivitiesNamesWithMethod(process, sActivityDest, methodName, stopAtFirst, setAlreadyBrowsed));
						}
					} else {
						setAct.addAll(getNextActivitiesNamesWithMethod(process, sActivityDest, methodName, stopAtFirst, setAlreadyBrowsed));
					}
				} else { // search method from next branch
					setAct.addAll(getNextActivitiesNamesWithMethod(process, sActivityDest, methodName, stopAtFirst, setAlreadyBrowsed));
				}
			}
		}

		return setAct;
	}
}
