/*
 * Checks each selected queue item's task, and the result is that of the last item evaluated
 * without error. An item passes when its activity's performer type is not 5, or when the queue
 * item's task state is "acquired". Items whose id type part is not 27, null items and items whose
 * lookup throws leave the previous result unchanged, so an empty selection yields false.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Indicates if a task assigned to a group is acquired or not
 */
public final class IsSingleUserFromGroupTaskAcquired implements ICondition {

    private static final Logger LOG = LoggerFactory.getLogger(IsSingleUserFromGroupTaskAcquired.class.getName());

    @Override
    public boolean isValid(final D2fsContext p_oContext, final Map<String, Object> p_oAttributes) throws Exception {
        boolean bResult = false;
        final int iNbSelectedObject = p_oContext.getObjectCount();
        // There is no early exit: bResult is overwritten by every item evaluated, so a later
        // failing task overrides an earlier passing one.
        for (int iIdx = 0; iIdx < iNbSelectedObject; iIdx++) {
            try {
                // 27 is the type tag of a queue item id
                if (p_oContext.getId(iIdx).getTypePart() == 27) {
                    final IDfQueueItem oQueueItem = (IDfQueueItem) p_oContext.getObject(iIdx);
                    if (oQueueItem != null) {
                        try {
                            final IDfWorkitem oWorkItem = oQueueItem.getWorkitem();
                            final IDfActivity oActivity = oWorkItem.getActivity();
                            final int iActivityPerformerType = oActivity.getPerformerType();
                            // Example: performer type 5 with task state "Acquired" gives true (the
                            // comparison ignores case); performer type 5 with any other state
                            // gives false; any other performer type gives true.
                            bResult = ((oWorkItem != null) &&
                                ((iActivityPerformerType != 5)
                                    || (oQueueItem.getTaskState().equalsIgnoreCase("acquired"))));
                        } catch (final Exception e) {
                            // Swallowing the error keeps the value set by earlier items.
                            IsSingleUserFromGroupTaskAcquired.LOG.warn("** Error : " + "WorkItem Not Found **");
                        }
                    }
                }
            } catch (final DfException e) {
                IsSingleUserFromGroupTaskAcquired.LOG.warn("** Error : " + "WorkItem Not Found **");
            }
        }
        return bResult;
    }

}
