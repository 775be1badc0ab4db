/*
 * True when any selected object is checked out; the scan stops at the first one, and an empty
 * selection gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsCheckout implements ICondition
{
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        boolean result = false;
        int     count  = context.getObjectCount();
        for (int i = 0; i < count; i++)
        {
            // Every entry must be a sysobject: the cast is unchecked, and a null entry fails at
            // isCheckedOut.
            IDfSysObject sysObject = (IDfSysObject)context.getObject(i);
            if (sysObject.isCheckedOut())
            {
                result = true;
                break;
            }
        }

        return result;
    }
}
