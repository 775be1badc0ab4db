/*
 * True when the first selected object holds content in the "pdf" format according to
 * DfObjectUtil.hasContent. Other selected objects are ignored.
 */
package com.emc.d2fs.dctm.ui.conditions.d2link;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class HasPdfFile implements ICondition {
    @Override
    public boolean isValid(final D2fsContext context, final Map<String, Object> context_sc)
            throws Exception {

        // A first object that is not an IDfSysObject makes this cast throw.
        IDfSysObject sysObject = (IDfSysObject) context.getFirstObject();
        boolean hasPdfContent = DfObjectUtil.hasContent(sysObject,
                "pdf");
        return hasPdfContent;
    }
}
