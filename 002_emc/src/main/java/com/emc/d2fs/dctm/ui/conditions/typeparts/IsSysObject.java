package com.emc.d2fs.dctm.ui.conditions.typeparts;

import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Condition used to know whether the selected object id refers to a sys object,
 * meaning everything that can be versionable to date.
 * 
 */
public final class IsSysObject implements ICondition {

   @Override
   public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception {
      boolean result = false;
      final int count = context.getObjectCount();
      for (int i = 0; i < count; i++) {
         final IDfId objectId = context.getId(i);
         // This is true if any selected id is recognised as a sys object id; an empty selection
         // gives false.
         if (DfUtilEx.isSysObjectId(objectId)) {
            result = true;
            break;
         }
      }
      return result;
   }

}
