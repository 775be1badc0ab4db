package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

/**
 * Adds a user note on a workflow to the workflow tracker.
 */
public class AddWorkflowNote extends AbstractWorkflow implements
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
        // Success is returned even when nothing is written, such as with no workflow, no note or
        // no tracker.
        XmlNode result = XmlFactory.getRootSuccess();

        // The cast assumes the first object is a workflow.
        IDfWorkflow workflow = (IDfWorkflow) context.getFirstObject();
        IDfSession session = context.getSession();
        if (workflow != null)
        {
            String sNote =
                context.getParameterParser().getStringParameter(PARAM_NOTE,
                    null);

            if (sNote != null)
            {
                // Add the note to the tracker
                ID2cWorkflowTracker tracker =
                    D2cWorkflowTracker.getTrackerForWorkflow(workflow);

                if (tracker != null)
                {
                    // Uses the workflow name as the note's source, unlike task notes, which use
                    // the activity name.
                    tracker.addTrackerNote(new DfTime(),
                        session.getLoginUserName(), sNote,
                        workflow.getObjectName());
                    tracker.save();
                }
            }
        }

        return result;
    }
}
