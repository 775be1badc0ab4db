/*
 * Treats the mail server as configured when the mail configuration for the current session exists,
 * is also a sysobject, and has a non-empty push_host attribute. Any other outcome gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.sendmail;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.mail.D2MailConfig;
import com.emc.d2.api.config.mail.ID2MailConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Check if the SMTP server is configured correctly.
 *
 */
public class MailServerConfigured implements ICondition {
   /**
    * {@inheritDoc}
    */
   @Override
   public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception {

      final ID2MailConfig mailConfig = D2MailConfig.getInstance(context.getSession());
      // The cast below needs the sysobject check, because push_host is read as a generic attribute
      // of that object.
      if (mailConfig != null && mailConfig instanceof IDfSysObject) {
         final String pushHost = ((IDfSysObject) mailConfig).getString("push_host");
         // An empty push_host counts the same as a missing one.
         if (pushHost != null && !pushHost.isEmpty()) {
            return true;
         }
      }

      return false;
   }
}
