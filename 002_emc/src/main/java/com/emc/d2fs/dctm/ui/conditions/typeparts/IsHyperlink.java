/*
 * Returns true as soon as any selected object's type is d2_link or one of its subtypes, resolved
 * through the current session. Unlike the id-based checks, this one loads each object to read its
 * type name. Null entries are skipped, and an empty selection gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.typeparts;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Condition used to determine if the selected object is a hyperlink
 * 
 * 
 */
public final class IsHyperlink implements ICondition {

   @Override
   public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception {
      boolean result = false;
      final int count = context.getObjectCount();
      for (int i = 0; i < count; i++) {
         final IDfPersistentObject persistentObject = context.getObject(i);
         if (persistentObject != null) {
            final String selectedTypeName = persistentObject.getType().getName();
            // result is overwritten for each object, but a true value returns at once, so a later
            // false never hides an earlier match.
            result = DfTypeUtil.isSubType(context.getSession(), selectedTypeName, "d2_link");
            // Exit when the first hyperlink is found.
            if (result) {
               return result;
            }
         }
      }
      return result;
   }

}
