/*
 * Allows launching a scheduled workflow only when the first selected object is a workflow tracker
 * and the current user is its owner_name, a superuser or a system administrator; any other first
 * object yields false.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public class HasPermitLevelToLaunchScheduledWorkflow implements ICondition {

    @Override
    public boolean isValid(final D2fsContext p_oContext, final Map<String, Object> p_oAttributes) throws Exception {

        boolean bResult = false;
        final IDfSession oSession = p_oContext.getSession();
        // The user is fetched before the type check, so it is loaded even when the first object
        // turns out not to be a tracker.
        final IDfUser oUser = oSession.getUser(null);

        final IDfPersistentObject perObject = p_oContext.getFirstObject();

        if (perObject instanceof ID2cWorkflowTracker) {

            final ID2cWorkflowTracker tracker = (ID2cWorkflowTracker) perObject;
            final String supervisorName = tracker.getString("owner_name");

            // A null owner_name simply fails the name comparison, leaving the superuser and
            // system-administrator flags to decide.
            bResult = oUser.getUserName().equals(supervisorName) || oUser.isSuperUser() || oUser.isSystemAdmin();

        }

        return bResult;
    }
}
