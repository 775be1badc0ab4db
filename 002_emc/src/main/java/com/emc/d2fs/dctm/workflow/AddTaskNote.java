package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

/**
 * Adds a user note on a task to the workflow tracker.
 */
public final class AddTaskNote extends AbstractWorkflow implements
    ID2Workflow
{
    /**
     * The name of the note parameter. The value of the parameter is a String
     * representing user's note.
     */
    public static final String PARAM_NOTE = "note";

    /**
     * {@inheritDoc}. <p>
     *
     * Implementation notes: <p>
     *
     * Add a new note to the tracker
     */
    @Override
    public XmlNode process(D2fsContext context)
        throws DfException, D2fsException
    {
        // Success is returned in every case, including when the queue item, work item or note is
        // absent, or no tracker exists.
        XmlNode result = XmlFactory.getRootSuccess();

        // The cast assumes the first object is a queue item, and any other type throws
        // ClassCastException.
        IDfQueueItem queueItem = (IDfQueueItem) context.getFirstObject();
        IDfSession session = context.getSession();
        if (queueItem != null)
        {
            IDfWorkitem workItem = queueItem.getWorkitem();
            if (workItem != null)
            {
                String sNote =
                    context.getParameterParser().getStringParameter(
                        PARAM_NOTE, null);

                // A missing note parameter does nothing, but an empty note is still recorded.
                if (sNote != null)
                {
                    IDfWorkflow workflow =
                        (IDfWorkflow) context.getSession().getObject(
                            workItem.getWorkflowId());

                    // Add the note to the tracker
                    ID2cWorkflowTracker tracker =
                        D2cWorkflowTracker.getTrackerForWorkflow(workflow);
                    IDfActivity activity = workItem.getActivity();
                    if (tracker != null)
                    {
                        // The note is tagged with the current activity name, so it can be traced
                        // to the task.
                        tracker.addTrackerNote(new DfTime(),
                            session.getLoginUserName(), sNote,
                            activity.getObjectName());
                        tracker.save();
                    }
                }

            }
        }

        return result;
    }
}
