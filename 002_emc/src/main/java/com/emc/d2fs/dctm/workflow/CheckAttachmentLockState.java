/*
 * Blocks processing of a task while its master documents are checked out, when the workflow
 * configuration enables that check for the task's activity. process returns success for a missing
 * queue item or one with a null router id, then resolves the work item, workflow and activity and
 * reads the tracker's configuration. REST requests get a D2fsException coded
 * E_MASTER_DOCUMENTS_LOCKED. Other requests get a D2ConfirmException listing each locked document,
 * with the OK_CANCEL option.
 */
package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.exceptions.D2ConfirmException;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;

import java.text.MessageFormat;
import java.util.List;

/**
 * @see com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig
 *      #getCheckLockState(String)
 */
public class CheckAttachmentLockState extends AbstractWorkflow implements
    ID2Workflow
{
    /**
     * {@inheritDoc}
     *
     * @see com.emc.d2fs.dctm.workflow.ID2Workflow
     *      #process(com.emc.d2fs.dctm.web.services.D2fsContext)
     *
     * @throws D2ConfirmException
     *            if master documents of the task are currently checked out.
     */
    @Override
    public XmlNode process(D2fsContext context)
        throws D2FailureException, DfException, D2ConfirmException,
        D2fsException
    {
        XmlNode result = XmlFactory.getRootSuccess();
        IDfSession session = context.getSession();
        IDfQueueItem queueItem = (IDfQueueItem) context.getFirstObject();

        if (queueItem == null || queueItem.getRouterId().isNull())
        {
            return XmlFactory.getRootSuccess();
        }

        ID2Workitem workItem = null;
        IDfWorkflow workflow = null;
        IDfActivity activity = null;
        // A DfException while resolving the work item, workflow or activity is passed to
        // throwD2FailureException with the key taskProcessErrorNotConsistent instead of being
        // rethrown as is.
        try
        {
            workItem = D2Workitem.getInstance(queueItem);
            workflow = (IDfWorkflow) session.getObject(workItem.getWorkflowId());
            activity = workItem.getActivity();
        }
        catch (DfException e)
        {
            // indicates queueItem is not consistent, if activity etc are null
            // means it is not an workflow
            D2fsExceptionManager.throwD2FailureException(context,
                "taskProcessErrorNotConsistent",
                null);
        }

        ID2WorkflowConfig config = null;
        ID2cWorkflowTracker tracker =
            D2cWorkflowTracker.getTrackerForWorkflow(workflow);
        // Without a tracker no configuration is read, so the lock check always runs; with one, the
        // activity name decides whether it runs at all.
        if (tracker != null)
        {
            config = tracker.getWorkflowConfig();
            if (config == null)
            {
                // no workflow configuration found for the tracker
                D2fsExceptionManager.throwD2FailureException(context,
                    "taskProcessErrorMissingConfig",
                    new String[]{tracker.getWorkflowConfigName()});
            }

            boolean bCheckLockState =
                config.getCheckLockState(activity.getObjectName());
            if (!bCheckLockState)
            {
                // if no lockstate check is enabled return with success
                return result;
            }
        }

        // REST callers get a failure carrying only the error code and message key, not the
        // per-document list built for other callers.
        if (D2RestUtils.isD2RestRequest(context))
        {
            List<String> checkedOutMasterDocObjectIds =
                D2WorkflowUtils.getCheckedOutMasterDocObjectIds(workItem,
                    session);
            if (checkedOutMasterDocObjectIds.size() > 0)
            {
                throw new D2fsException("E_MASTER_DOCUMENTS_LOCKED",
                    "taskProcessMasterDocumentLocked",
                    D2fsException.TYPE.FAILURE, new Exception());
            }
            return result;
        }

        List<String> checkedOutMasterDocuments =
            D2WorkflowUtils.getCheckedoutMasterDocuments(workItem, session);

        if (checkedOutMasterDocuments.size() != 0)
        {
            MultiResourceBundle bundle =
                context.getResourceBundle("strings.Exceptions",
                    context.getSessionLocale());

            String exceptionTitle =
                bundle.getString("taskProcessMasterDocumentLockedTitle");
            String message = "";
            StringBuilder exceptionMessage = new StringBuilder();
            for (String doc : checkedOutMasterDocuments)
            {
                // The template is reread on every pass because message holds the formatted text of
                // the previous document.
                message =
                    bundle.getString("taskProcessMasterDocumentLockedMessage");

                // Each entry holds fields separated by the U+00AC character, and they fill the
                // template's numbered placeholders in order; for example an entry with two fields
                // fills {0} with the first and {1} with the second.
                String[] temp = doc.split("\u00AC");
                // Single quotes are doubled first because MessageFormat treats a lone quote as the
                // start of literal text; a template containing can't becomes can''t and prints as
                // can't.
                message = MessageFormat.format(StringUtil.replaceAll(
                    message, "'", "''"), (Object[]) temp);
                exceptionMessage.append(message);
                // The newline puts one locked document's message per line in the exception text.
                exceptionMessage.append("\n");
            }

            throw new D2ConfirmException(exceptionTitle,
                exceptionMessage.toString(),
                "OK_CANCEL");
        }

        // Reached when none of the work item's master documents is checked out.
        return result;
    }
}
