/*
 * Reports whether any selected task is read, as decided by D2WorkflowConfig.isTaskQueueItemRead.
 * Only the first selected id's type part is checked for 27; after that, every selected object is
 * treated as a queue item. Items without a work item, and items that throw, are skipped.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkitem;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Indicates if the selected tasks are read or not
 */
public final class IsTaskRead implements ICondition {

    private static final Logger LOG = LoggerFactory.getLogger(IsTaskRead.class.getName());

    @Override
    public boolean isValid(final D2fsContext p_oContext, final Map<String, Object> p_oAttributes) throws Exception {
        // 27 is the type tag of a queue item id
        if (p_oContext.getFirstId().getTypePart() == 27) {
            final int iNbSelectedObject = p_oContext.getObjectCount();
            for (int iIdx = 0; iIdx < iNbSelectedObject; iIdx++) {
                final IDfQueueItem oQueueItem = (IDfQueueItem) p_oContext.getObject(iIdx);
                try {
                    final IDfWorkitem oWorkItem = oQueueItem.getWorkitem();
                    if (oWorkItem != null) {
                        if (D2WorkflowConfig.isTaskQueueItemRead(oQueueItem)) {
                            // The first read task with a work item ends the scan with true.
                            return true;
                        }
                    }
                } catch (final Exception e) {
                    // Covers any failure for this item, including a null object, so it is skipped.
                    IsTaskRead.LOG.warn("** Error : " + "WorkItem Not Found **");
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
