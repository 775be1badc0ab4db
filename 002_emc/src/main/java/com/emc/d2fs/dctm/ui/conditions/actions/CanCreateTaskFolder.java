/*
 * Enables task-folder creation when the first selected id is the literal pseudo id
 * node_inbox_tasks, or when the first selected object is a task folder or task user folder. Any
 * other selection gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.d2.api.workflows.ID2cTaskFolder;
import com.emc.d2.api.workflows.ID2cTaskUserFolder;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanCreateTaskFolder implements ICondition
{
    @Override
    public boolean isValid(D2fsContext context, Map<String, Object> conditionParams) throws Exception
    {
        // Only accept pseudo inbox ID
        if ("node_inbox_tasks".equals(context.getFirstId().toString()))
        {
            return true;
        }
        // Only the first selected item is examined; the rest of the selection does not affect the
        // result.
        IDfPersistentObject object = context.getFirstObject();
        if ((object != null) && ((object instanceof ID2cTaskFolder) || (object instanceof ID2cTaskUserFolder)))
        {
            return true;
        }
        return false;
    }
}
