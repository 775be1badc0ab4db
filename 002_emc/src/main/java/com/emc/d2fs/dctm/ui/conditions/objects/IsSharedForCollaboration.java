/*
 * When DfShareInfo reports sharing installed for the session, true if any selected id is
 * collaborated; when it is not installed, true regardless of the selection.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.objects.DfShareInfo;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsSharedForCollaboration implements ICondition
{
    public boolean isValid(D2fsContext context, Map attributes) throws Exception
    {
        boolean result = false;
        
        
        if (DfShareInfo.isInstalled(context.getSession()))
        {
            int count = context.getObjectCount();
            // Ids are checked directly without fetching objects; the loop stops at the first
            // collaborated one, and an empty selection gives false.
            for (int i = 0; i < count; i++)
            {
                IDfId objectId = context.getId(i);
                
                if (DfShareInfo.isCollaborated(context.getSession(), objectId))
                {
                    result = true;
                    break;
                }
            }
        }
        else
        {
            result = true;
        }

        return result;
    }
}
