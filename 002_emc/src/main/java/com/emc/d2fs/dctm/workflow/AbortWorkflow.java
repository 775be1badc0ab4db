/*
 * Finds the workflow behind the context's first object, aborts it, and returns that object's id
 * when the tracker lists attachment master ids, otherwise null. A queue item leads to its work
 * item's workflow, a tracker to its own workflow, and a workflow to itself. A tracker still in
 * state 0 never reaches the abort call. After a successful abort the tracker gets an end date; a
 * failed abort becomes a D2FailureException.
 */
package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2.api.config.modules.ID2Return;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Aborts the workflow of the first context object (a task, a workflow
 * tracker or a workflow).
 */
public final class AbortWorkflow
{
    /**
     * The logger to use for this component.
     */
    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Returns null when the context has no first object or no attachments are found; the id is
     * read before the type branches so the same value is returned for all three object kinds.
     */
    public String process(D2fsContext context)
        throws DfException, D2fsException, D2FailureException
    {
        String result = null;
        IDfPersistentObject persistentObject = context.getFirstObject();

        if (persistentObject != null)
        {
            String id = persistentObject.getObjectId().toString();

            IDfWorkflow workflow = null;
            // Stays empty unless the object is a queue item, where it becomes the task's activity
            // name and is passed to the abort as the event source.
            String eventSource = "";
            IDfWorkitem workItem = null;

            if (persistentObject instanceof IDfQueueItem)
            {
                IDfQueueItem queueItem = (IDfQueueItem) persistentObject;
                // Only this branch sets workItem; for trackers and workflows it stays null when
                // attachment master ids are requested below.
                workItem = queueItem.getWorkitem();
                eventSource = workItem.getActivity().getObjectName();
                workflow = (IDfWorkflow) context.getSession()
                    .getObject(workItem.getWorkflowId());
            }
            else if (persistentObject instanceof ID2cWorkflowTracker)
            {
                ID2cWorkflowTracker tracker =
                    (ID2cWorkflowTracker) persistentObject;
                // The early return below skips the abort call, the failure check and the end date.
                if (tracker.getInt("tracker_state") == 0)
                {
                    // This is a prepared workflow (like a TemplateWorkflow) and
                    // the
                    // process is not started yet. Therefore it can just be
                    // aborted by
                    // setting the state to aborted.
                    tracker.setInt("tracker_state", 3);
                    tracker.save();

                    // check if there is some attachment
                    List<IDfId> masterIds =
                        tracker.getAttachmentMasterIds(null);
                    // Example: a prepared tracker with two attachment master ids returns the
                    // object's id; with an empty or null list it returns null.
                    if (masterIds != null && masterIds.size() > 0)
                    {
                        result = id;
                    }
                    return result;
                }

                workflow = tracker.getWorkflow();
            }
            else if (persistentObject instanceof IDfWorkflow)
            {
                workflow = (IDfWorkflow) persistentObject;
            }

            // Abort the Workflow
            ID2Return abortReturn =
                D2WorkflowConfig.abortWorkflow(workflow, eventSource);

            // Get the workflow tracker
            ID2cWorkflowTracker tracker =
                D2cWorkflowTracker.getTrackerForWorkflow(workflow);
            // check if there is some attachment
            List<IDfId> masterIds = tracker != null
                ? tracker.getAttachmentMasterIds(workItem) : null;
            // Attachments are checked before the failure test, but a failed abort throws below, so
            // this id is only returned after a successful abort.
            if (masterIds != null && masterIds.size() > 0)
            {
                result = id;
            }

            if (abortReturn != null && abortReturn.isFailed())
            {
                // we got an error back so setup the error message
                MultiResourceBundle dictionary = context.getDictionaryBundle(
                    ID2Workflow.class, "AbortWorkflow"); // $NON-NLS-1$

                // The title comes from the errorAbortTitle dictionary entry with dollar values
                // resolved against the workflow; the message is the abort's own error text.
                String title =
                    DfUtilEx.replaceDollarValue(
                        dictionary.getString("errorAbortTitle"), workflow,
                        false);

                String message = abortReturn.getError();

                throw new D2FailureException(title, message);
            }

            // The end date is written only after a non-failed abort; a missing tracker skips it.
            if (tracker != null)
            {
                tracker.setTime("end_date", new DfTime());
                tracker.save();
                LOG.debug("Set current date time as ATTR_END_DATE for "
                    + "end_date attribute");
            }
        }
        return result;
    }
}
