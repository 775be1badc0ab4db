/*
 * Recognises the last-search node either as a sysobject named lastSearch, compared without case,
 * or, when the first object is not a sysobject, by the first id's text being node_last_search.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsLastSearch implements ICondition
{
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        boolean             result = false;
        IDfPersistentObject persistentObject = context.getFirstObject();
        if ((persistentObject != null) && (persistentObject instanceof IDfSysObject))
        {
            String objectName = ((IDfSysObject)persistentObject).getObjectName();
            result = objectName.equalsIgnoreCase("lastSearch");
        }
        else
        {
            // This branch also covers a null first object, where only the id is available; a null
            // id gives false.
            IDfId contentId = context.getFirstId();
            result = (contentId != null) && (contentId.toString().equals("node_last_search"));
        }

        return result;
    }
}
