/*
 * True when the first selected object is a sysobject whose type name begins with d2c_query, except
 * exactly d2c_query_category. With no sysobject, the first id must read node_last_search, so the
 * last-search node also counts as a query.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsQuery implements ICondition
{
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        boolean             result = false;
        IDfPersistentObject persistentObject = context.getFirstObject();
        if ((persistentObject != null) && (persistentObject instanceof IDfSysObject))
        {
            String typeName = ((IDfSysObject)persistentObject).getTypeName();
            // Example: d2c_query_form passes the prefix test; d2c_query_category is rejected by
            // the equality test, while a name such as d2c_query_category_x would still pass.
            result = (typeName.startsWith("d2c_query"))
            		&& !(typeName.equals("d2c_query_category"));
        }
        else
        {
            IDfId contentId = context.getFirstId();
            result = (contentId != null) && (contentId.toString().equals("node_last_search"));
        }

        return result;
    }
}
