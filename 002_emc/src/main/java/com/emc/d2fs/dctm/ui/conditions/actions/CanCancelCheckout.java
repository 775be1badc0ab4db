/*
 * Enables cancel-checkout when any selected sysobject is checked out and grants at least version
 * permit. Superusers and system administrators may cancel any checkout; other users only objects
 * for which isCheckedOutBy(null) is true.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfUser;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanCancelCheckout implements ICondition
{
    @Override
    public boolean isValid(D2fsContext context, Map<String, Object> conditionParams) throws Exception
    {
        boolean result = false;
        IDfUser curUser = context.getSession().getUser(null);
        // Computed once before the loop, because the current user's privileges are the same for
        // every object.
        boolean superuser_priv = curUser.isSuperUser() || curUser.isSystemAdmin();
        int i = 0;
        int size = context.getObjectCount();
        for (; i < size; i++)
        {
            IDfPersistentObject object = context.getObject(i);
            if ((object != null) && (object instanceof IDfSysObject))
            {
                IDfSysObject sysobject = (IDfSysObject) object;
                if (superuser_priv == true)
                {
                    if ((sysobject.isCheckedOut() == true) && (sysobject.getPermit() >= IDfACL.DF_PERMIT_VERSION))
                    {
                        // One qualifying object is enough, so the loop stops at the first match
                        // for either kind of user.
                        result = true;
                        break;
                    }
                }
                else
                {
                    if ((sysobject.isCheckedOut() == true) && (sysobject.isCheckedOutBy(null) == true) && (sysobject.getPermit() >= IDfACL.DF_PERMIT_VERSION))
                    {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
