/*
 * Allows PDF checkout for the first selected id unless D2LinkCheckout reports it checked out and
 * isCheckoutByUser does not hold.
 */
package com.emc.d2fs.dctm.ui.conditions.d2link;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfId;
import com.emc.d2.api.d2link.D2LinkCheckout;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Checks if the PDF file is not checked out by another user.
 */
public final class CanCheckOutPdfFile implements ICondition {

    @Override
    public boolean isValid(final D2fsContext context, final Map<String, Object> context_sc)
            throws Exception {

        IDfSession session = context.getSession();
        IDfId pdfFileId = context.getFirstId();

        // Because of short-circuiting, isCheckout is queried only when the user test fails. The
        // only false case is a checkout that fails the user test.
        if (D2LinkCheckout.isCheckoutByUser(session, pdfFileId)
                || (!D2LinkCheckout.isCheckout(session, pdfFileId))) {
            return true;
        } else {
            return false;
        }
    }

}
