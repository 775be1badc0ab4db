/*
 * Starts the workflow of a scheduled tracker that has not yet started, using the tracker's stored
 * start note. Other tracker states are ignored, and the response is always success.
 */
package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

public class LaunchScheduledWorkflow extends AbstractWorkflow implements ID2Workflow {
	@Override
	public XmlNode process(D2fsContext d2fsContext) throws Exception {
		XmlNode result = XmlFactory.getRootSuccess();
		IDfSession session = d2fsContext.getSession();
		// The first context object is expected to be a workflow tracker. The cast fails for any
		// other type.
		ID2cWorkflowTracker tracker = (ID2cWorkflowTracker) d2fsContext.getFirstObject();
		
		// tracker state 0: scheduled, not yet started
		if (tracker.getInt("tracker_state") == 0) {
			LOG.info("Found tracker :{} (ID:{})", tracker.getObjectName(), tracker.getObjectId().getId());
			LOG.info("Scheduled start : {}", tracker.getString("scheduled_start_date"));
			LOG.info("Starting workflow...");
			
			try {
				// The tracker is re-read through the context session before starting, so the start
				// runs under that session.
				ID2cWorkflowTracker trackerUser = (ID2cWorkflowTracker) session.getObject(tracker.getObjectId());
				trackerUser.startWorkflow(trackerUser.getScheduledStartNote());
				LOG.info("Workflow started : {}", trackerUser.getWorkflow().getObjectId().getId());
			} catch (DfException de) {
				// Start errors are only logged. The response stays success, and the tracker is
				// left in its current state.
				LOG.error("Error starting workflow : {}", de.getMessage() );
			}
		}
		return result;
	}
}
