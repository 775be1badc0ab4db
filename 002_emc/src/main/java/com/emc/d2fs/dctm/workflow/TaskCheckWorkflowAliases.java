package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the performers that the performer of a task gives for the aliases the task may set,
 * before the task is processed: each alias must hold between the configured minimum and maximum
 * number of values, and a sequential activity of the alias that has already run must keep, at
 * the head of its list and in the same order, the users who have already acted.
 */
public class TaskCheckWorkflowAliases extends AbstractWorkflow implements ID2Workflow {

	@Override
	public XmlNode process(D2fsContext context) throws Exception {
		IDfSession session = context.getSession();
		ParameterParser parameterParser = context.getParameterParser();

		IDfQueueItem queueItem = (IDfQueueItem) context.getFirstObject();
		// A queue item without a router is not a workflow task; there is no alias to check.
		if (queueItem == null || queueItem.getRouterId().isNull()) {
			return XmlFactory.getRootSuccess();
		}
		ID2Workitem workItem = D2Workitem.getInstance(queueItem);
		IDfWorkflow workflow = (IDfWorkflow) session.getObject(workItem.getWorkflowId());
		ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
		ID2WorkflowConfig config = (tracker != null) ? tracker.getWorkflowConfig() : null;
		if (config == null) {
			return XmlFactory.getRootSuccess();
		}

		IDfActivity activity = workItem.getActivity();
		IDfProcess process = (IDfProcess) session.getObject(workflow.getProcessId());
		// Only the aliases the configuration lets this activity set are checked; other parameters
		// are ignored.
		for (String aliasName : config.getCustomAliasNamesForActivity(activity.getObjectName())) {
			// An alias the performer did not send is left as it is and is not checked.
			if (!parameterParser.hasParameter(aliasName)) {
				continue;
			}
			List<String> values = parameterParser.getListParameter(aliasName);

			int min = config.getPerformerRequiredValuesCountMin(aliasName);
			// A limit of 0 disables the check.
			if (min > 0 && values.size() < min) {
				// The message takes the limit and the alias label, in that order.
				D2fsExceptionManager.throwD2FailureException(context, "requiredValuesCountMinError",
						new String[] { Integer.toString(min), config.getPerformerAliasLabel(aliasName) });
			}
			int max = config.getPerformerRequiredValuesCountMax(aliasName);
			// As with the minimum, a limit of 0 disables this check.
			if (max > 0 && values.size() > max) {
				D2fsExceptionManager.throwD2FailureException(context, "requiredValuesCountMaxError",
						new String[] { Integer.toString(max), config.getPerformerAliasLabel(aliasName) });
			}

			// Runs after the count checks, so a count error is reported first.
			checkSequentialTask(context, config, process, workflow, aliasName, values);
		}
		return XmlFactory.getRootSuccess();
	}

	/**
	 * Throws when a sequential activity whose performer is the alias has already run for some of
	 * its users and the new list does not start with those users, in the order they acted.
	 */
	public static void checkSequentialTask(D2fsContext context, ID2WorkflowConfig config, IDfProcess process,
			IDfWorkflow workflow, String aliasName, List<String> newValues) throws DfException, D2fsException {
		IDfSession session = context.getSession();
		// An activity whose performer is an alias names it with a leading "%": alias "reviewers"
		// gives "%reviewers", compared ignoring case.
		String performerName = new StringBuilder("%").append(aliasName).toString();

		for (int i = 0; i < process.getActivityCount(); i++) {
			IDfActivity activity = (IDfActivity) session.getObject(process.getActivityDefId(i));
			if (!performerName.equalsIgnoreCase(activity.getPerformerName()) || !D2WorkflowUtils.isSequentialActivity(activity)) {
				continue;
			}
			// Users in the order their pseudo work items finished; a user who acted twice keeps
			// only the first place.
			List<String> actedUsers = new ArrayList<String>();
			List<?> workitems = D2WorkflowUtils.getWorkitems(workflow, activity);
			for (Object item : workitems) {
				ID2Workitem workitem = D2Workitem.getInstance((IDfWorkitem) item);
				ID2Workitem master = workitem.isPseudo() ? workitem.getMasterWorkitem() : null;
				// Only a sequence still running constrains the new list.
				if (master != null && master.getWorkitem().getRuntimeState() < DfQueueItemEx.getRuntimeState("finished")) {
					for (IDfQueueItem queueItem : master.getPseudoFinishedQueueItems()) {
						if (queueItem != null && !actedUsers.contains(queueItem.getName())) {
							actedUsers.add(queueItem.getName());
						}
					}
				}
			}
			// With acted users [a, b], the list [a, b, c] passes, while [b, a, c] and [a] throw.
			// With no acted user the check always passes.
			if (newValues.size() < actedUsers.size() || !newValues.subList(0, actedUsers.size()).equals(actedUsers)) {
				// The message bundle is named by ID2Workflow, whatever the action's class.
				MultiResourceBundle dictionary = context.getDictionaryBundle(ID2Workflow.class, "WorkflowLaunch");
				throw new D2fsException("WORKFLOW_UPDATE_PERFORMER_FAILED_FOR_SEQUENTIAL",
						dictionary.getString("updatePerformerFailedMessage"), D2fsException.TYPE.FAILURE, new Exception());
			}
		}
	}
}
