/*
 * Enables merging only when every selected document has a content type starting with msw. Each
 * sysobject is tested directly, and each queue item through the first packaged sysobject of its
 * workitem. Other object types, and queue items without a workitem or packages, are skipped. The
 * result begins as true for a non-empty selection, and the loop stops at the first failure.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public final class CanMerge implements ICondition
{
    @Override
    public boolean isValid(D2fsContext context, Map<String, Object> conditionParams) throws Exception
    {
        boolean result = false;
        int size = context.getObjectCount();
        result = (size > 0);
        int i = 0;
        for (; i < size; i++)
        {
            IDfPersistentObject object = context.getObject(i);
            if ((object != null) && (object instanceof IDfSysObject))
            {
                IDfSysObject sysObject = (IDfSysObject) object;
                // Example: a content type beginning with msw keeps the result true. Any other
                // value, including an empty content type, sets it false and ends the loop.
                result = sysObject.getContentType().startsWith("msw");
                if (result == false)
                {
                    break;
                }
            }
            else if ((object != null) && (object instanceof IDfQueueItem))
            {
                IDfQueueItem cdo = (IDfQueueItem) object;
                if (cdo.getWorkitem() != null)
                {
                    try
                    {
                        // Only the first packaged object is tested; any further packages of the
                        // workitem are ignored.
                        List< ? extends IDfSysObject> listObjects = D2WorkflowUtils.getPackagedSysObjects(cdo.getWorkitem());
                        if ((listObjects != null) && (listObjects.size() > 0))
                        {
                            if (listObjects.get(0) instanceof IDfSysObject)
                            {
                                IDfSysObject sysObject = listObjects.get(0);
                                result = sysObject.getContentType().startsWith("msw");
                                if (result == false)
                                {
                                    break;
                                }
                            }
                        }
                    }
                    catch (DfException e)
                    {
                        // A failure to read the packages disables the action instead of letting
                        // the exception escape.
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
