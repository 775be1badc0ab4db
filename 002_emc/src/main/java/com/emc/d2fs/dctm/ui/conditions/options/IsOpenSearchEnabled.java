/*
 * Condition that passes only when the session's query configuration enables full text and reports
 * search engine type 1. It mirrors the type 0 and type 2 checks in the sibling conditions.
 */
package com.emc.d2fs.dctm.ui.conditions.options;

import com.seldevia.fc.client.IDfSession;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsOpenSearchEnabled implements ICondition {
    public IsOpenSearchEnabled() {
    }

    public boolean isValid(D2fsContext context, Map<String, Object> params) throws Exception {
        boolean result = false;
        try {

            IDfSession session = context.getSession();
            ID2QueryConfig queryConfig = D2QueryConfig.getInstance(session);
            if (queryConfig != null) {
                result = queryConfig.isFullTextEnabled()
                        && queryConfig.getSearchEngineType() == 1;
            }

        } catch (D2MissingSessionException e) {
            // A missing session yields false rather than failing the evaluation, and a null
            // configuration does the same through the initial value.
            result = false;
        }
        return result;
    }

}
