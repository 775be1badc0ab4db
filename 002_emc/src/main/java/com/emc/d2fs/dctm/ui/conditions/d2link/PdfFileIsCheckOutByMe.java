/*
 * True only when D2LinkCheckout.isCheckoutByUser holds for the session and the first selected id.
 * Unlike CanCheckOutPdfFile, a PDF file that is not checked out yields false.
 */
package com.emc.d2fs.dctm.ui.conditions.d2link;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfId;
import com.emc.d2.api.d2link.D2LinkCheckout;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class PdfFileIsCheckOutByMe implements ICondition {

    @Override
    public boolean isValid(final D2fsContext context, final Map<String, Object> context_sc)
            throws Exception {

        IDfSession session = context.getSession();
        IDfId pdfFileId = context.getFirstId();

        return D2LinkCheckout.isCheckoutByUser(session, pdfFileId);

    }

}
