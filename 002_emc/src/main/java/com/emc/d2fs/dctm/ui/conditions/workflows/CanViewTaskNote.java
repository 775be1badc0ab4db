/*
 * Decides whether task notes may be shown for the selected workflow tasks, using the same per-item
 * walk as the supporting-files condition but reading sv_disable_notes. Each queue item is resolved
 * to its work item, workflow and tracker, and the scan stops at the first task with no tracker or
 * with notes not disabled in its workflow configuration. Null items, items without a work item and
 * items whose lookup throws are skipped, so an empty or wholly failing selection yields false.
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
 * Indicates if the user can view the notes of the selected workflow
 * task.
 */
public final class CanViewTaskNote implements ICondition {

    private static final Logger LOG = LoggerFactory.getLogger(CanViewTaskNote.class.getName());

    @Override
    public boolean isValid(final D2fsContext p_oContext, final Map<String, Object> p_oAttributes) throws Exception {
        boolean bResult = false;
        final int iNbSelectedObject = p_oContext.getObjectCount();
        final IDfSession oSession = p_oContext.getSession();
        // Stops as soon as one task allows notes; a multi-selection only needs one permitting
        // task.
        for (int iIdx = 0; iIdx < iNbSelectedObject && bResult == false; iIdx++) {
            final IDfQueueItem oQueueItem = (IDfQueueItem) p_oContext.getObject(iIdx);
            if (oQueueItem != null) {
                try {
                    final IDfWorkitem oWorkItem = oQueueItem.getWorkitem();
                    if (oWorkItem != null) {
                        // The workflow must be loaded here because the configuration attribute is
                        // read against it together with the tracker's configuration.
                        final IDfWorkflow oWorkflow = (IDfWorkflow) oSession.getObject(oWorkItem.getWorkflowId());
                        final ID2cWorkflowTracker oTracker = D2cWorkflowTracker.getTrackerForWorkItem(oWorkItem);
                        if (oTracker != null) {
                            // check if attribute sv_disable_notes exists and is true
                            bResult = !(new D2WorkflowConfig().getWorkflowSVBooleanConfigAttribute(oWorkflow, oTracker.getWorkflowConfig(),
                                    "sv_disable_notes"));
                        } else {
                            // A task with no tracker has no configuration to disable notes, so
                            // notes are shown.
                            bResult = true;
                        }
                    }
                } catch (final Exception e) {
                    // Logged and swallowed so that one failing item does not block the others;
                    // that item contributes nothing.
                    CanViewTaskNote.LOG.warn("** Error : " + e.getMessage(), e);
                }
            }
        }
        return bResult;
    }
}
