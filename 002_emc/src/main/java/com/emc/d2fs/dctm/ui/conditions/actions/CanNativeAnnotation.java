/*
 * Enables native annotation unless some selected document has zero content size or less than
 * relate permit. Sysobjects are checked directly, and queue items through the first packaged
 * sysobject of their workitem. Any other object type is skipped.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public final class CanNativeAnnotation implements ICondition
{

    @Override
    public boolean isValid(D2fsContext context, Map<String, Object> conditionParams) throws Exception
    {
        boolean result = false;
        int size = context.getObjectCount();
        // Starts as true for a non-empty selection. A selection made only of other object types
        // therefore stays true, and only a failing document or an unreadable package turns the
        // result false.
        result = (size > 0);
        int i = 0;
        for (; i < size; i++)
        {
            IDfPersistentObject object = context.getObject(i);
            if ((object != null) && (object instanceof IDfSysObject))
            {
                IDfSysObject sysObject = (IDfSysObject) object;
                // Example: a document with content size 0 fails even with full permit, and a
                // document with content but permit below relate also fails. Either case ends the
                // loop.
                if ((sysObject.getContentSize() == 0) || (sysObject.getPermit() < IDfACL.DF_PERMIT_RELATE))
                {
                    result = false;
                    break;
                }
            }
            else if ((object != null) && (object instanceof IDfQueueItem))
            {
                IDfQueueItem cdo = (IDfQueueItem) object;
                // A queue item without a workitem, or with an empty package list, neither passes
                // nor fails.
                if (cdo.getWorkitem() != null)
                {
                    try
                    {
                        List< ? extends IDfSysObject> listObjects = D2WorkflowUtils.getPackagedSysObjects(cdo.getWorkitem());
                        if ((listObjects != null) && (listObjects.size() > 0))
                        {
                            if (listObjects.get(0) instanceof IDfSysObject)
                            {
                                IDfSysObject sysObject = listObjects.get(0);
                                if ((sysObject.getContentSize() == 0) || (sysObject.getPermit() < IDfACL.DF_PERMIT_RELATE))
                                {
                                    result = false;
                                    break;
                                }
                            }
                        }
                    }
                    catch (DfException e)
                    {
                        // No accessible. Can't enable action
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;

    }
}
