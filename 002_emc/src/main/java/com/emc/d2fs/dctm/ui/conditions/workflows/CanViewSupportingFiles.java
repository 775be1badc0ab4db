/*
 * Decides whether supporting files may be shown for the selected workflow tasks. It walks the
 * selection, resolves each queue item to its work item, workflow and tracker, and stops at the
 * first task that allows viewing. A task allows viewing when it has no tracker, or when its
 * workflow configuration does not set sv_disable_supporting_files to true. Items that are null,
 * have no work item or throw during lookup are skipped, so an empty selection, or one where every
 * lookup fails, yields false.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Condition that checks if a user can view the supporting files of a workflow
 * task.
 */
public final class CanViewSupportingFiles implements ICondition {

    private static final Logger LOG = LoggerFactory.getLogger(CanViewSupportingFiles.class.getName());

    @Override
    public boolean isValid(final D2fsContext p_oContext, final Map<String, Object> p_oAttributes) throws Exception {
        boolean bResult = false;
        final int iNbSelectedObject = p_oContext.getObjectCount();
        final IDfSession oSession = p_oContext.getSession();
        // The loop runs only while bResult is false, so the first allowing task ends the scan and
        // later items are never loaded.
        for (int iIdx = 0; iIdx < iNbSelectedObject && bResult == false; iIdx++) {
            final IDfQueueItem oQueueItem = (IDfQueueItem) p_oContext.getObject(iIdx);
            if (oQueueItem != null) {
                try {
                    final IDfWorkitem oWorkItem = oQueueItem.getWorkitem();
                    if (oWorkItem != null) {
                        // The workflow is loaded before the tracker check because the
                        // configuration lookup below needs it; any failure in these lookups jumps
                        // to the catch and the item counts as not allowing.
                        final IDfWorkflow oWorkflow = (IDfWorkflow) oSession.getObject(oWorkItem.getWorkflowId());
                        final ID2cWorkflowTracker oTracker = D2cWorkflowTracker.getTrackerForWorkItem(oWorkItem);
                        if (oTracker != null) {
                            // check if attribute sv_disable_supporting_files exists and is true
                            bResult = !(new D2WorkflowConfig().getWorkflowSVBooleanConfigAttribute(oWorkflow, oTracker.getWorkflowConfig(),
                                "sv_disable_supporting_files"));
                        } else {
                            // With no tracker there is no workflow configuration that could
                            // disable supporting files, so viewing is allowed.
                            bResult = true;
                        }
                    }
                } catch (final Exception e) {
                    // The exception is logged and swallowed; bResult is still false here, so the
                    // scan moves on to the next item.
                    CanViewSupportingFiles.LOG.warn("** Error : " + e.getMessage(), e);
                }
            }
        }
        return bResult;
    }
}
