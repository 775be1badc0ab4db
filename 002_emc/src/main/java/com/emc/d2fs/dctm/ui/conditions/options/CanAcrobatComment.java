/*
 * Condition that passes only when the comment connector returns a non-empty cache server URL for
 * the session; a null or empty URL makes it fail.
 */
package com.emc.d2fs.dctm.ui.conditions.options;

import com.emc.d2.api.comments.AcrobatCommentConnector;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanAcrobatComment implements ICondition {
    public CanAcrobatComment() {
    }

    public boolean isValid(D2fsContext context, Map<String, Object> params) throws Exception {
        boolean result = true;
        String url = AcrobatCommentConnector.getCacheUrlServer(context.getSession());
        if (url == null || url.length() == 0) {
            result = false;
        }
        return result;
    }

}
