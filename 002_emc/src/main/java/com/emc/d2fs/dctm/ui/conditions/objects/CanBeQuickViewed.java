/*
 * True only when the first selected object is a sysobject with a jpeg_lres rendition, as reported
 * by DfObjectUtil.hasRendition.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanBeQuickViewed implements ICondition
{
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        boolean             result          = false;
        IDfPersistentObject persistentObject = context.getFirstObject();
        // A null first object, or one that is not a sysobject, fails instanceof and leaves the
        // result false.
        if (persistentObject instanceof IDfSysObject)
        {
            IDfSysObject sysObject = (IDfSysObject)persistentObject;
            result = DfObjectUtil.hasRendition(sysObject, "jpeg_lres");
        }

        return result;
    }
}
