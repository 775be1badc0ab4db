/*
 * True when at least one selected sysobject has a non-null contents id. Null entries and objects
 * that are not sysobjects are skipped; with no match, or no objects, the result is false.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class HasContent implements ICondition
{
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        boolean result = false;
        int     count = context.getObjectCount();
        for (int i = 0; i < count; i++)
        {
        	IDfPersistentObject persistentObject = context.getObject(i);
            if (persistentObject instanceof IDfSysObject)
            {
                IDfSysObject sysObject = (IDfSysObject)persistentObject;
                IDfId contentId = sysObject.getContentsId();
                // The id object is tested with isNull rather than compared with Java null; the
                // loop stops at the first object with content.
                if (!contentId.isNull())
                {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
}
