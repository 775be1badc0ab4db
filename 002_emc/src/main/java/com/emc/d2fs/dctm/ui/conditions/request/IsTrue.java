package com.emc.d2fs.dctm.ui.conditions.request;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Check if checkbox is checked From parameters. Returns the default value (
 * "default" attribute) if undefined.
 *
 *
 */
public final class IsTrue implements ICondition {

   @Override
   /**
    * {@inheritDoc}
    */
   public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception {
      final String attributeName = (String) attributes.get("name");
      Boolean tmpResult = context.getParameterParser().getBooleanParameter(attributeName);
      if (tmpResult == null) {
         // When the request parameter is absent, the "default" attribute decides. The
         // Boolean(String) constructor yields true only for "true", ignoring case, so a missing or
         // null default gives false.
         tmpResult = new Boolean((String) attributes.get("default"));
      }
      return tmpResult.booleanValue();
   }
}
