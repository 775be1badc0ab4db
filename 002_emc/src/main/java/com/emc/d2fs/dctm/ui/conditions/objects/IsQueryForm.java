/*
 * True when the first selected object is a sysobject whose type name begins with d2c_query_form; a
 * null or non-sysobject first object gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsQueryForm implements ICondition
{
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        boolean             result = false;
        IDfPersistentObject persistentObject = context.getFirstObject();
        if ((persistentObject != null) && (persistentObject instanceof IDfSysObject))
        {
            String typeName = ((IDfSysObject)persistentObject).getTypeName();
            // A prefix match, so any type name starting with d2c_query_form, such as
            // d2c_query_form_x, also passes.
            result = typeName.startsWith("d2c_query_form");
        }

        return result;
    }
}
