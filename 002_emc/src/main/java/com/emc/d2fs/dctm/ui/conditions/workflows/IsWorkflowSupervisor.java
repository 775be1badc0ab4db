/*
 * Returns true when the current user's name equals the owner_name of the workflow tracker for the
 * first selected object. That object may be the tracker itself or a queue item resolved through
 * its work item and workflow. Any other object, or a workflow without a tracker, gives false, and
 * lookup errors propagate to the caller.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.client.IDfWorkflow;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Returns true if the current user is the workflow supervisor
 * 
 */
public final class IsWorkflowSupervisor implements ICondition {

    @Override
    public boolean isValid(final D2fsContext p_oContext, final Map<String, Object> p_oAttributes) throws Exception {
        boolean isTrue = false;
        final IDfSession session = p_oContext.getSession();
        // The current user is loaded up front because it is needed for the comparison whichever
        // kind of object was selected.
        final IDfUser user = session.getUser(null);		
    	ID2cWorkflowTracker tracker = null;
    	final Object obj = p_oContext.getFirstObject();
		if (obj instanceof ID2cWorkflowTracker) {
			tracker  = (ID2cWorkflowTracker) obj;
		} else if (obj instanceof IDfQueueItem) {
			final IDfQueueItem queueItem = (IDfQueueItem) obj;
	        final ID2Workitem workitem = D2Workitem.getInstance(queueItem);
			final IDfWorkflow workflow = (IDfWorkflow) session.getObject(workitem.getWorkflowId());
	        // For a queue item, the tracker is reached through the workflow loaded from the work
	        // item's workflow id.
	        tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
	        
		}
        if (tracker != null) {
    		final String supervisorName = tracker.getString("owner_name");   		
    		// The match is exact and case-sensitive; unlike the scheduled-launch condition,
    		// superusers and system administrators get no exception here.
    		isTrue = supervisorName.equals(user.getUserName());
    	}
    	return isTrue;
    }
}
