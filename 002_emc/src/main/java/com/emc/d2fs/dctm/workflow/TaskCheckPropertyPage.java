package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * Tells which property page the performer fills before the task of the context's queue item is
 * forwarded or rejected: the "result" attribute holds the page that the workflow configuration
 * gives the task's activity for that operation, empty when there is none (no D2 workflow, no
 * page, or an operation other than forward and reject).
 */
public class TaskCheckPropertyPage extends AbstractWorkflow implements ID2Workflow {

	@Override
	public XmlNode process(D2fsContext context) throws Exception {
		XmlNode result = XmlFactory.getRootSuccess();
		String propertyPage = "";

		IDfSession session = context.getSession();
		ParameterParser parameterParser = context.getParameterParser();
		// A missing operation gives "", which matches neither forward nor reject and so leaves the
		// result empty.
		String operation = parameterParser.getStringParameter(GetTaskMode.PARAM_OPERATION, "");

		IDfQueueItem queueItem = (IDfQueueItem) context.getFirstObject();
		// A queue item without a router is not a workflow task.
		if (queueItem != null && !queueItem.getRouterId().isNull()) {
			ID2Workitem workItem = D2Workitem.getInstance(queueItem);
			IDfWorkflow workflow = (IDfWorkflow) session.getObject(workItem.getWorkflowId());
			ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
			// A workflow with no tracker has no D2 configuration; the result then stays empty.
			ID2WorkflowConfig config = (tracker != null) ? tracker.getWorkflowConfig() : null;
			if (config != null) {
				IDfActivity activity = workItem.getActivity();
				String page = null;
				if (operation.equalsIgnoreCase(GetTaskMode.OPERATION_FORWARD)) {
					// Pages are looked up by the activity's object name, not its id.
					page = config.getForwardPropertyPageForActivity(activity.getObjectName());
				} else if (operation.equalsIgnoreCase(GetTaskMode.OPERATION_REJECT)) {
					page = config.getRejectPropertyPageForActivity(activity.getObjectName());
				}
				// A null page keeps the empty string, so the "result" attribute is always set.
				if (page != null) {
					propertyPage = page;
				}
			}
		}

		result.setAttribute("result", propertyPage);
		return result;
	}
}
