/*
 * Enables editing of query categories only when every selected category may be edited. Selected
 * objects that are not categories are skipped, and a selection with no category gives false.
 * Public categories require a superuser, a system administrator, or membership in one of the query
 * configuration's public security groups. Private categories require at least write permit. The
 * loop stops at the first category that fails.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2.api.config.search.ID2cQueryCategory;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * The Class CanEditQueryCategory.
 */
public final class CanEditQueryCategory implements ICondition
{
    @Override
    public boolean isValid(D2fsContext context, Map<String, Object> conditionParams) throws Exception
    {
        boolean result = false;
        int i = 0;
        int size = context.getObjectCount();
        IDfSession session = context.getSession();
        for (; i < size; i++)
        {
            IDfPersistentObject object = context.getObject(i);
            if ((object != null) && (object instanceof ID2cQueryCategory))
            {
                ID2cQueryCategory category = (ID2cQueryCategory) object;
                if (category.isPublic())
                {
                    ID2QueryConfig config = D2QueryConfig.getInstance(session);
                    boolean isAllowedManagerPublicCategories = session.getUser(null).isSuperUser() || session.getUser(null).isSystemAdmin();
                    int j = 0;
                    // Groups are checked in order until one matches. A superuser or administrator
                    // skips the loop entirely, and a configuration with zero groups leaves the
                    // flag false for other users.
                    while ((isAllowedManagerPublicCategories == false) && (j < config.getPublicSecurityGroupCount()))
                    {
                        isAllowedManagerPublicCategories = DfUserUtil.isUserInGroup(session, config.getPublicSecurityGroupName(j));
                        j++;
                    }
                    // Example: a user who is not an administrator but belongs to the second
                    // configured group ends the while loop after two group checks, with the flag
                    // true.
                    result = isAllowedManagerPublicCategories;
                    if (result == false)
                    {
                        break;
                    }
                }
                else
                {
                    // The category is cast to IDfSysObject to read its permit.
                    result = ((IDfSysObject) category).getPermit() >= IDfACL.DF_PERMIT_WRITE;
                    if (result == false)
                    {
                        break;
                    }
                }
            }
        }
        return result;
    }
}
