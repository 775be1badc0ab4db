/*
 * Enables check-in when at least one selected sysobject is checked out, reports
 * isCheckedOutBy(null) as true and grants at least version permit. An empty selection, or one
 * without sysobjects, gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * The Class CanCheckin.
 */
public final class CanCheckin implements ICondition
{

    @Override
    public boolean isValid(D2fsContext context, Map<String, Object> conditionParams) throws Exception
    {
        boolean result = false;
        int i = 0;
        int size = context.getObjectCount();
        for (; i < size; i++)
        {
            IDfPersistentObject object = context.getObject(i);
            if ((object != null) && (object instanceof IDfSysObject))
            {
                IDfSysObject sysobject = (IDfSysObject) object;
                // Unlike CanCancelCheckout, no exception is made for superusers or administrators
                // here.
                if ((sysobject.isCheckedOut() == true) && (sysobject.isCheckedOutBy(null) == true) && (sysobject.getPermit() >= IDfACL.DF_PERMIT_VERSION))
                {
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
