/*
 * True when the first selected object is a sysobject whose type name DfTypeUtil.isSubType, called
 * with the current session, accepts against d2c_query_category. Anything else, including a null
 * first object, gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsQueryCategory implements ICondition
{
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        boolean             result = false;
        IDfPersistentObject persistentObject = context.getFirstObject();
        if ((persistentObject != null) && (persistentObject instanceof IDfSysObject))
        {
            String typeName = ((IDfSysObject)persistentObject).getTypeName();
            result = DfTypeUtil.isSubType(context.getSession(), typeName, "d2c_query_category");
        }
        
        return result;
    }
}
