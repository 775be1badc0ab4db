/*
 * Returns true when at least one selected sysobject reaches the permit level named by the "value"
 * option and meets one of two conditions. Either it is checked out and isCheckedOutBy(null) holds,
 * or it is not checked out and its type is absent from CanCheckout.s_NoModifyType.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public class CheckoutByAndPermitLevel implements ICondition {

    @Override
    public boolean isValid(final D2fsContext context, final Map<String, Object> options) throws Exception {
        boolean result = false;

        String testRight = (String) options.get("value");
        // DfUtilEx.getPermitFromString turns the option text into a numeric permit, so levels
        // compare with >=.
        int rightLevel = DfUtilEx.getPermitFromString(testRight);

        int cpt = context.getObjectCount();
        for (int i = 0; i < cpt; i++) {
            IDfPersistentObject obj = context.getObject(i);
            if (obj != null && obj instanceof IDfSysObject) {
                IDfSysObject sysObject = (IDfSysObject) obj;
                if (sysObject.getPermit() >= rightLevel) {
                    // Example: with enough permit, a checked-out object failing
                    // isCheckedOutBy(null) is skipped, while an unlocked object of an allowed type
                    // ends the loop with true.
                    if ((sysObject.isCheckedOut() && sysObject.isCheckedOutBy(null))
                            || (!sysObject.isCheckedOut() && !CanCheckout.s_NoModifyType.contains(sysObject
                                    .getTypeName()))) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

}
