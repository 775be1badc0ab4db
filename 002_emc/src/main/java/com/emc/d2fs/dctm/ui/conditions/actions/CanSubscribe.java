/*
 * Enables subscription when at least one selected object gets a non-empty list from
 * D2SubscriptionConfig.getList, scanning the selection in order.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.emc.d2.api.config.modules.subscription.D2SubscriptionConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public final class CanSubscribe implements ICondition {

    /**
     * At least one object is eligible for subscription
     */
    @Override
    public boolean isValid(final D2fsContext context, final Map<String, Object> options) throws Exception {
        boolean canSubscribe = false;

        IDfSession session = context.getSession();
        int cpt = context.getObjectCount();
        for (int i = 0; i < cpt; i++) {
            IDfPersistentObject obj = context.getObject(i);
            List<String> subRefObjects = D2SubscriptionConfig.getList(session, null, obj);
            // Each iteration overwrites the flag, so the break right after a non-empty list is
            // what keeps a true result. Example: list sizes 0, 2, 0 stop at the second object with
            // true. An empty selection never enters the loop and returns false.
            canSubscribe = (subRefObjects.size() == 0) ? false : true;
            if (canSubscribe) {
                break;
            }
        }

        return canSubscribe;
    }
}
