/*
 * Enables adding a version when the first eligible selected object allows it. Eligibility skips
 * cabinets, folders, non-sysobjects and the types listed in CanCheckout.s_NoModifyType, and
 * requires at least version permit.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.Map;

/**
 * The Class CanAddVersion.
 */
public class CanAddVersion implements ICondition
{
    @Override
    public boolean isValid(D2fsContext context, Map<String, Object> conditionParams) throws Exception
    {
        boolean result = false;
        int i = 0;
        int size = context.getObjectCount();
        for (; i < size; i++)
        {
            // The type part of the id is checked before getObject, so cabinets and folders are
            // skipped without being loaded.
            int obj_type = context.getId(i).getTypePart();
            if ((obj_type != AttributeUtils.DM_CABINET) && (obj_type != AttributeUtils.DM_FOLDER))
            {
                IDfPersistentObject object = context.getObject(i);
                if ((object != null) && (object instanceof IDfSysObject))
                {
                    IDfSysObject sysobject = (IDfSysObject) object;
                    if (!CanCheckout.s_NoModifyType.contains(sysobject.getTypeName()))
                    {
                        boolean hasAceatleastOne = sysobject.getPermit() >= IDfACL.DF_PERMIT_VERSION;
                        if (hasAceatleastOne == true)
                        {
                            // The first object with version permit settles the answer, even when
                            // that answer is false. With a null contents id it is true; otherwise
                            // it depends on the content being available at the context's location
                            // id.
                            result = sysobject.getContentsId().isNull() ? true : D2BocsUtil.isContentAvailable(sysobject, context.getLocationId());
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }
}
