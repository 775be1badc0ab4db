package com.emc.d2fs.dctm.ui.conditions.typeparts;

import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Condition used to check if a type is installed in docbase.
 * 
 */
public final class IsTypeInstalled implements ICondition {

   @Override
   public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception {
      boolean result = false;
      final String typeName = (String) attributes.get("value");
      try {
         result = DfTypeUtil.isInstalled(context.getSession(), typeName);
      } catch(final D2MissingSessionException exp) {
         // Ignored: keep result as false
      }
      return result;
   }

}
