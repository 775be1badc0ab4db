/*
 * Condition that passes only when the parameter parser reads FORCED_LANGUAGE as true; a null
 * result from the parser counts as false, as does an explicit false.
 */
package com.emc.d2fs.dctm.ui.conditions.options;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsForcedLanguage implements ICondition {
    public IsForcedLanguage() {
    }

    public boolean isValid(D2fsContext context, Map<String, Object> params) throws Exception {
        Boolean forcedLanguage = context.getParameterParser().getBooleanParameter("FORCED_LANGUAGE");
        if (forcedLanguage != null && forcedLanguage.booleanValue()) {
            return true;
        }
        return false;
    }
}
