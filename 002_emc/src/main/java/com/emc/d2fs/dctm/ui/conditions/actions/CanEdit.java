/*
 * Enables editing when the first qualifying selected sysobject has its content available at the
 * context location. An object qualifies if it has content and either (a) is not checked out, has
 * version permit and is not a type in CanCheckout.s_NoModifyType, or (b) is checked out with
 * isCheckedOutBy(null) true. In case (b), permit and type are not tested.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * The Class CanEdit.
 */
public final class CanEdit implements ICondition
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
                if (((sysobject.getPermit() >= IDfACL.DF_PERMIT_VERSION) && (sysobject.getContentsId().isNull() == false) && (sysobject.isCheckedOut() == false) && (CanCheckout.s_NoModifyType
                        .contains(sysobject.getTypeName()) == false))
                        || ((sysobject.getContentsId().isNull() == false) && (sysobject.isCheckedOut() == true) && (sysobject.isCheckedOutBy(null) == true)))
                {
                    // Content is known to exist here, so availability alone decides. A false
                    // answer still stops the loop.
                    result = D2BocsUtil.isContentAvailable(sysobject, context.getLocationId());
                    break;
                }
            }
        }
        return result;
    }

}
