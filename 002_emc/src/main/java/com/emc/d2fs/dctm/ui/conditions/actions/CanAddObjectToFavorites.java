/*
 * Decides whether the add-to-favorites action is offered. It is offered only when the subscription
 * feature is installed in the session's repository and at least one selected sysobject id is not
 * yet subscribed.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.objects.DfSubscriptionEx;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanAddObjectToFavorites implements ICondition
{
    @Override
    public boolean isValid(D2fsContext context, Map<String, Object> conditionParams) throws Exception
    {
        // Objects already in favorites are excluded
        boolean result = false;

        IDfSession session = context.getSession();
        // Without the subscription feature installed, the loop is skipped and the result stays
        // false, even for a non-empty selection.
        if (DfSubscriptionEx.isInstalled(session))
        {
            int i = 0;
            int size = context.getObjectCount();
            while (i < size)
            {
                IDfId objectId = context.getId(i);
                if (DfUtilEx.isSysObjectId(objectId))
                {
                    // Ids that are not sysobject ids leave the result untouched. Because the
                    // result becomes true only just before the break, it is false whenever this
                    // line is reached.
                    result = !DfSubscriptionEx.isSubscribe(session, objectId);
                }
                i++;
                if (result)
                {
                    break;
                }
            }
        }

        return result;
    }
}
