/*
 * Error-path delegation: the task is handed to the workflow's supervisor, and an audit entry is
 * written when the workflow has a tracker.
 */
package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

public final class TaskDelegateOnError extends AbstractWorkflow implements ID2Workflow
{

    /**
     * {@inheritDoc}
     */
    @Override
    public XmlNode process(D2fsContext p_context) throws DfException, D2fsException
    {
        XmlNode result = XmlFactory.getRootSuccess();
        IDfSession sessionAdmin = p_context.getAdminSession();
        // The queue item and workflow are loaded through the admin session, so the supervisor
        // lookup and delegation run with admin rights.
        IDfQueueItem queueItem = (IDfQueueItem) sessionAdmin.getObject(p_context.getFirstId());
        if (queueItem != null)
        {
            IDfWorkitem workItem = queueItem.getWorkitem();
            IDfWorkflow workflowAdmin = (IDfWorkflow) sessionAdmin.getObject(workItem.getWorkflowId());
            // The tracker is found from the workflow as seen by the caller's session, and the
            // audit entry is written on that tracker.
            ID2cWorkflowTracker trackerUser = D2cWorkflowTracker.getTrackerForWorkflow((IDfWorkflow) p_context.getSession().getObject(workItem.getWorkflowId()));

            workItem.delegateTask(workflowAdmin.getSupervisorName());

            // Delegation has already happened, so a workflow without a tracker still gets its new
            // performer and just has no audit entry.
            if ((trackerUser != null))
            {
                D2AuditConfig.apply(trackerUser, "d2_workflow_delegated_task", workItem.getActivity().getObjectName(), workflowAdmin.getSupervisorName(), null, null, null);
            }
        }

        return result;
    }
}
