/*
 * Condition that passes the "value" parameter as a plugin name to the plugin configuration's
 * canApply check for the current session, with the two remaining arguments passed as null.
 */
package com.emc.d2fs.dctm.ui.conditions.options;

import com.emc.d2.api.config.modules.plugin.D2PluginConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsPluginActivated implements ICondition {
    public IsPluginActivated() {
    }

    public boolean isValid(D2fsContext context, Map<String, Object> params)
            throws Exception {
        String value = (String) params.get("value");
        return D2PluginConfig.canApply(value, context.getSession(), null, null);
    }

}
