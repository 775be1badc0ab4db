/*
 * Reports whether the logged-in user's stored preferences flag a change of the default workspace.
 * The preferences are looked up through the admin session and keyed by the login name taken from
 * the user's own session.
 */
package com.emc.d2fs.dctm.ui.conditions.preferences;

import com.seldevia.fc.client.IDfSession;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.x3.api.preferences.IX3Preferences;
import com.emc.x3.api.preferences.X3Preferences;

import java.util.Map;

/**
 * Condition used to know whether the default workspace has changed.
 * 
 */
public final class IsWorkspaceDefaultChange implements ICondition {

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
      IDfSession session = context.getSession();
      // Only the user name comes from the user session; the lookup itself runs on the admin
      // session.
      IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(context.getAdminSession(), session.getLoginUserName());
      if (preferences != null) {
         return preferences.getDefaultWorkspaceChange();
      }
      // A user with no preference record gets false.
      return false;
   }

}
