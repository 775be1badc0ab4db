/*
 * Decides whether the workflow behind the first selected object is running, accepting either a
 * workflow tracker directly or a queue item that is resolved through its work item and workflow to
 * a tracker. It is true when the tracker's workflow state is at most 1. Any other object, or a
 * workflow without a tracker, gives false. Lookup errors are not caught here and reach the caller.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkflow;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Class used to determine if a workflow is running
 */
public final class IsWorkflowRunning implements ICondition {

    @Override
    public boolean isValid(final D2fsContext p_oContext, final Map<String, Object> p_oAttributes) throws Exception {
        boolean bResult = false;
        final Object obj = p_oContext.getFirstObject();
        ID2cWorkflowTracker tracker = null;
        if (obj instanceof ID2cWorkflowTracker) {
            tracker = (ID2cWorkflowTracker) obj;
        } else if (obj instanceof IDfQueueItem) {
            final IDfQueueItem queueItem = (IDfQueueItem) obj;
            // For a queue item the tracker is found from the workflow, so the work item and
            // workflow must be loaded first.
            final ID2Workitem workitem = D2Workitem.getInstance(queueItem);
            final IDfWorkflow workflow = (IDfWorkflow) p_oContext.getSession().getObject(workitem.getWorkflowId());
            tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);

        }
        if (tracker != null) {
            // Example: a workflow state of 0 or 1 gives true, and 2 gives false.
            bResult = (tracker.getWorkflowState() <= 1);
        }
        return bResult;
    }

}
