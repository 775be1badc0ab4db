package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Condition true when the first sysobject is linked into more than one folder.
 */
public final class IsLinked implements ICondition
{
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        boolean             result = false;
        IDfPersistentObject persistentObject = context.getFirstObject();
        if (persistentObject instanceof IDfSysObject)
        {
            // One "i_folder_id" value is the primary location; two or more mean extra links.
            result = (persistentObject.getValueCount("i_folder_id") > 1);
        }

        return result;
    }
}
