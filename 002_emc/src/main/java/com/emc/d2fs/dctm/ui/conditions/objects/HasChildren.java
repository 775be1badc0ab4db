/*
 * True as soon as one selected object is a sysobject whose getLinkCount is greater than zero. Null
 * entries and objects that are not sysobjects are passed over, and an empty selection or no match
 * gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class HasChildren implements ICondition
{
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        boolean hasChildren = false;
        int     count = context.getObjectCount();
        for (int i = 0; i < count; i++)
        {
            IDfPersistentObject persistentObject = context.getObject(i);
            if (persistentObject instanceof IDfSysObject)
            {
                IDfSysObject sysObject = (IDfSysObject)persistentObject;
                if (sysObject.getLinkCount() > 0)
                {
                    hasChildren = true;
                    // Stopping at the first hit avoids reading link counts for the remaining
                    // objects.
                    break;
                }
            }
        }

        return hasChildren;
    }
}
