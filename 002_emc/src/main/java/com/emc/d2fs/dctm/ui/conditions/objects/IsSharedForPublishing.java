/*
 * Condition that checks the context's selected objects against share info: it fails only when
 * share support is installed and none of the objects is reported as published, including when the
 * selection is empty.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.objects.DfShareInfo;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsSharedForPublishing implements ICondition {
    public IsSharedForPublishing() {
    }

    public boolean isValid(D2fsContext context, Map params) throws Exception {
        boolean result = false;
        if (DfShareInfo.isInstalled(context.getSession())) {
            int count = context.getObjectCount();
            for (int i = 0; i < count; i++) {
                IDfId objectId = context.getId(i);
                if (DfShareInfo.isPublished(context.getSession(), objectId)) {
                    result = true;
                    break;
                }
            }
        } else {
            // Without share support the published check does not apply, so the condition passes.
            result = true;
        }
        return result;
    }
}
