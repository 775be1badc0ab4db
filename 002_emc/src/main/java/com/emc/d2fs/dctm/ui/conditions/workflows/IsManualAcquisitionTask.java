/*
 * Reports whether the task in the first selected queue item is set up for manual acquisition in
 * its workflow configuration. It resolves the work item, workflow and activity, finds the
 * workflow's tracker and its configuration, and reads the activity option task_manual_acquisition.
 * A tracker without a configuration raises a D2 failure through D2fsExceptionManager. A null first
 * object yields false.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Class used to determine if a workflow task is configured for manual acquisition
 * 
 */

public class IsManualAcquisitionTask implements ICondition {

	private static final Logger LOG = LoggerFactory.getLogger(CanForwardTask.class.getName());

	@Override
	public boolean isValid(final D2fsContext p_oContext,
			final Map<String, Object> p_oAttributes) throws Exception {
		boolean result = false;
		final IDfSession oSession = p_oContext.getSession();
		final IDfQueueItem oQueueItem = (IDfQueueItem) p_oContext.getFirstObject();
		if (oQueueItem != null) {
			ID2Workitem oWorkItem = null;
			IDfWorkflow workflow = null;
			IDfActivity oActivity = null;
			try {
				// Lookup failures are only logged; workflow and oActivity then remain null and the
				// method carries on with them.
				oWorkItem = D2Workitem.getInstance(oQueueItem);
				workflow = (IDfWorkflow) oSession.getObject(oWorkItem.getWorkflowId());
				IDfProcess oProcess = (IDfProcess) oSession.getObject(workflow.getProcessId());
				oActivity = oWorkItem.getActivity();						
			} catch (final Exception e) {
				LOG.warn("** Error : " + "WorkItem Not Found **");
			}
			ID2WorkflowConfig config = null;
			// The tracker is resolved from the workflow; when there is none, config stays null and
			// the result is false.
			final ID2cWorkflowTracker tracker = D2cWorkflowTracker
					.getTrackerForWorkflow(workflow);
			if (tracker != null) {
				config = tracker.getWorkflowConfig();
                if (config == null) {
                    // A tracker whose configuration name cannot be resolved is reported as
                    // taskProcessErrorMissingConfig, with that name as the message argument.
                    D2fsExceptionManager.throwD2FailureException(p_oContext, "taskProcessErrorMissingConfig",
                            new String[] {tracker.getWorkflowConfigName()});
                }
			}

			// The option defaults to an empty string, so true means a configuration exists and the
			// option has any non-empty value for this activity name; for example "yes" gives true
			// and an unset option gives false.
			result = (config != null) &&  (config.getStringActivityConfigOption(oActivity.getObjectName(), "task_manual_acquisition", "").length() > 0);
		}
		return result;
	}

}
