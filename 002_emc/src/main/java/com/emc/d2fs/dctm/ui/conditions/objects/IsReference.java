/*
 * True when the first selected object is a sysobject that isReference reports as a reference; a
 * null or non-sysobject first object gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsReference implements ICondition
{
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        boolean             result = false;
        IDfPersistentObject persistentObject = context.getFirstObject();
        if ((persistentObject != null) && (persistentObject instanceof IDfSysObject))
        {
            IDfSysObject sysObject = (IDfSysObject)persistentObject;
            // Only the first object is examined, even when several are selected.
            result = sysObject.isReference();
        }

        return result;
    }
}
