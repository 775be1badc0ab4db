/*
 * Looks up the user's configured checkout download location for the client machine, read through
 * the admin session by login name, and returns the host part of that UNC path.
 */
package com.emc.d2fs.dctm.checkout;

import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.utils.FileUtil;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.x3.api.preferences.IX3Preferences;
import com.emc.x3.api.preferences.X3Preferences;

public final class GetCheckoutMachine {
    public String process(D2fsContext context, String lUniqueId) throws Exception {
        IDfSession session = context.getSession();
        int d2mode = context.getClientMode();

        String checkoutHostName = null;

        // For client modes of 3 or below no lookup is made and null is returned.
        if (d2mode > 3) {
            IX3Preferences x3prefs = X3Preferences.getX3PreferencesByUserName(context.getAdminSession(), session.getLoginUserName());
            String path = x3prefs.getCheckoutDownloadLocationForMachine(session, context.getClientHostName());
            checkoutHostName = FileUtil.getHostNamefromUNCPath(path);
        }
        return checkoutHostName;
    }
}
