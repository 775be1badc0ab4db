/*
 * Returns true as soon as any selected queue item has a work item and its task state is
 * "acquired", compared ignoring case. Ids whose type part is not 27, null items and items whose
 * lookup throws are skipped, so an empty selection yields false.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Indicates if a task is acquired or not
 */
public final class IsTaskAcquired implements ICondition {

    private static final Logger LOG = LoggerFactory.getLogger(IsTaskAcquired.class.getName());

    @Override
    public boolean isValid(final D2fsContext p_oContext, final Map<String, Object> p_oAttributes) throws Exception {
        boolean bResult = false;
        final int iNbSelectedObject = p_oContext.getObjectCount();
        for (int iIdx = 0; iIdx < iNbSelectedObject; iIdx++) {
            try {
                // 27 is the type tag of a queue item id
                if (p_oContext.getId(iIdx).getTypePart() == 27) {
                    final IDfQueueItem oQueueItem = (IDfQueueItem) p_oContext.getObject(iIdx);
                    if (oQueueItem != null) {
                        try {
                            final IDfWorkitem oWorkItem = oQueueItem.getWorkitem();
                            // Example: task state "ACQUIRED" with a work item gives true;
                            // "dormant" gives false and the scan continues.
                            bResult = ((oWorkItem != null) && (oQueueItem.getTaskState().equalsIgnoreCase("acquired")));
                            if (bResult) {
                                // The early return keeps a later non-acquired item from
                                // overwriting a found match.
                                return bResult;
                            }
                        } catch (final Exception e) {
                            // A failing item is logged and skipped; the loop goes on to the next
                            // index.
                            IsTaskAcquired.LOG.warn("** Error : " + "WorkItem Not Found **");
                        }
                    }
                }
            } catch (final DfException e) {
                IsTaskAcquired.LOG.warn("** Error : " + "WorkItem Not Found **");
            }
        }
        return bResult;
    }
}
