/*
 * Returns the requesting user's import-content-same-prop preference, read from that user's
 * preferences object, or false when the user has none.
 */
package com.emc.d2fs.dctm.ui.assistances.preferences;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.x3.api.preferences.IX3Preferences;
import com.emc.x3.api.preferences.X3Preferences;

import java.util.Map;

/**
 * Get value for the content situation for import,
 */
public class GetImportContentSameProp implements IJavaAssistance
{

    public Object getValue(final D2fsContext context, MultiResourceBundle labelsBundle, final Map<String, Object> attributes) throws DfException, D2fsException
    {
    	IDfSession session = context.getSession();
        // The admin session does the lookup, but the key is the current session's login name, so
        // the value belongs to the requesting user.
        IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(context.getAdminSession(), session.getLoginUserName());
		if(preferences != null){
			return preferences.getImportContentSameProp();
		}
		// A user without a preferences object gets false, not null.
		return false;

    }

}
