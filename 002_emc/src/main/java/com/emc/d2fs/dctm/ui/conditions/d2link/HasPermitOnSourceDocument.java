/*
 * Scans the selection for d2 link objects. It returns true as soon as one has a source document on
 * which the user's permit reaches the level named by the "value" option.
 */
package com.emc.d2fs.dctm.ui.conditions.d2link;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.d2.api.d2link.ID2Link;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class HasPermitOnSourceDocument implements ICondition {

    /**
     * The user has the required permit on the source document of at least one link
     */
    @Override
    public boolean isValid(final D2fsContext context, final Map<String, Object> options) throws Exception {
        boolean hasPermit = false;

        String testRight = (String) options.get("value");
        // DfUtilEx.getPermitFromString maps the option text to the numeric permit compared with
        // getPermit below.
        int rightLevel = DfUtilEx.getPermitFromString(testRight);

        int cpt = context.getObjectCount();
        for (int i = 0; i < cpt; i++) {
            IDfPersistentObject obj = context.getObject(i);
            if (obj != null && obj instanceof ID2Link) {
                ID2Link d2Link = (ID2Link) obj;

                IDfSysObject srcDoc = d2Link.getSrcObject();
                // Links whose source object is null, and objects that are not ID2Link, are
                // skipped. An empty selection or no qualifying link leaves false.
                if (srcDoc != null) {
                    if (srcDoc.getPermit() >= rightLevel) {
                        hasPermit = true;
                        break;
                    }
                }
            }
        }

        return hasPermit;
    }

}
