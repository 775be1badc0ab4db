/*
 * Condition that enables compare only for exactly two selected objects, and only when the options
 * helper reports compare as enabled and both objects are sysobjects whose content type starts with
 * "msw".
 */
package com.emc.d2fs.dctm.ui.conditions.options;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.D2OptionsHelper;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanCompare implements ICondition {
    public CanCompare() {
    }

    public boolean isValid(D2fsContext context, Map<String, Object> params) throws Exception {
        boolean result = false;
        int length = context.getObjectCount();
        if (length == 2) {
            D2OptionsHelper d2OptionsHelper = context.getOptions();
            if (d2OptionsHelper.isCompareEnabled()) {
                result = true;
                // Result starts true and any object that fails the type check clears it; for
                // example, a pair where one object has a different content type gives false.
                for (int i = 0; i < length; i++) {
                    IDfPersistentObject perObject = context.getObject(i);
                    if (!(perObject instanceof IDfSysObject) || !((IDfSysObject) perObject).getContentType().startsWith("msw")) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

}
