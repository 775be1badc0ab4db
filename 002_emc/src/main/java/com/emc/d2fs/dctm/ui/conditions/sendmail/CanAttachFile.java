/*
 * Allows a file to be attached to a mail only when exactly one object is selected, that object has
 * content, and the sendmail configuration found for it enables file attachment. The checks run in
 * that order and return false at the first failure, so the configuration is looked up only for a
 * single selected object that has content.
 */
package com.emc.d2fs.dctm.ui.conditions.sendmail;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.d2.api.config.modules.sendmail.D2SendmailConfig;
import com.emc.d2.api.config.modules.sendmail.ID2SendmailConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Check if a file can be attached to a mail.
 *
 */
public final class CanAttachFile implements ICondition {

   @Override
   public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception {
      // 1 - Should have one object
      if (context.getObjectCount() != 1) {
         return false;
      }
      final IDfSysObject obj = (IDfSysObject) context.getFirstObject();
      if (obj != null) {
         // 2 - Should have content (have content id)
         final IDfId contentId = obj.getContentsId();
         // A null id and an id whose isNull() is true both count as no content.
         if (contentId == null || contentId.isNull()) {
            return false;
         } else {
            // The configuration is resolved from the object itself, so different objects may get
            // different answers.
            final ID2SendmailConfig smc = D2SendmailConfig.findValidConfig(obj);
            if (smc == null) {
               // With no matching configuration, attaching is refused.
               return false;
            } else {
               return smc.isAttachFileEnabled();
            }
         }
      } else {
         return false;
      }
   }

}
