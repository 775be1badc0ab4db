/*
 * Decides whether the first selected object is a workflow task. For an id whose type part is 27,
 * it is true when the queue item's event is not dm_changedactivityinstancestate and a work item
 * can be resolved. For other ids it falls back to request parameters and is true only when
 * objectType is dm_activity and taskStateValue is 1 or 2.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkitem;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Condition that checks if selected object is a workflow task.
 */
public final class IsTask implements ICondition {

    private static final Logger LOG = LoggerFactory.getLogger(IsTask.class.getName());

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception {
        boolean bResult = false;
        // 27 is the type tag of a queue item id
        if (context.getFirstId().getTypePart() == 27) {
            final IDfQueueItem oQueueItem = (IDfQueueItem) context.getFirstObject();
            if (oQueueItem != null) {
                // Queue items carrying the dm_changedactivityinstancestate event are excluded even
                // if a work item exists; a null or empty event goes on to the work item check.
                if (!StringUtil.isNullOrEmpty(oQueueItem.getEvent())
                    && oQueueItem.getEvent().equals("dm_changedactivityinstancestate")) {
                    bResult = false;
                } else {
                    try {
                        final IDfWorkitem oWorkItem = oQueueItem.getWorkitem();
                        if (oWorkItem != null) {
                            bResult = true;
                        }
                    } catch (final Exception e) {
                        // A failed work item lookup leaves bResult false.
                        IsTask.LOG.warn("** Error : " + "WorkItem Not Found **");
                    }
                }
            }
        } else {
            ParameterParser parameterParser = context.getParameterParser();
            String objectType = parameterParser.getStringParameter("objectType", null);
            // A missing taskStateValue defaults to 0, which never matches, so the fallback then
            // yields false.
            int state = parameterParser.getIntParameter("taskStateValue", 0);
            if (("dm_activity".equals(objectType)) && ((state == 1) || (state == 2))) {
                bResult = true;
            }
        }

        return bResult;
    }
}
