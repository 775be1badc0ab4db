/*
 * Condition that runs a DQL qualification from the "value" parameter and passes when it matches an
 * object. If the text holds $value( placeholders, it is resolved once per selected object, and
 * "all_valid" chooses whether any match or every match is required.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class Predicate implements ICondition {
    public Predicate() {
    }

    public boolean isValid(D2fsContext context, Map<String, Object> params) throws Exception {
        boolean result = false;
        String predicate = (String) params.get("value");
        String strAllValid = (String) params.get("all_valid");
        // A missing all_valid parameter means any-match mode.
        boolean allValid = (strAllValid != null)? Boolean.valueOf(strAllValid) : false;
        if (predicate.indexOf("$value(") != -1) {
            int count = context.getObjectCount();
            for (int i = 0; i < count; i++) {
                IDfPersistentObject obj = context.getObject(i);
                if (obj != null) {
                    String tmpPredicate = D2DollarReplace.getStringForDql(predicate,obj);
                    result = !context.getSession().getIdByQualification(tmpPredicate).isNull();
                    // Stops as soon as the outcome is fixed: a match in any-match mode, or a miss
                    // in all-match mode. Null objects are skipped and leave result as it was last
                    // set, so an all-null selection gives false.
                    if (result && !allValid || !result && allValid) {
                        break;
                    }
                }
            }
        } else {
            result = !context.getSession().getIdByQualification(predicate).isNull();
        }
        return result;
        
    }
}
