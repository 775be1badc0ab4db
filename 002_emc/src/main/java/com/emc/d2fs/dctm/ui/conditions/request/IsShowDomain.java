package com.emc.d2fs.dctm.ui.conditions.request;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;

import java.util.Map;

/**
 * Condition used to check whether the domain of the user must be displayed or not.
 * isShowDomain
 * 
 * 
 */
public final class IsShowDomain implements ICondition {

   @Override
   /**
    * {@inheritDoc}
    */
   public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception {
      // The option is a "hide" flag for the current docbase, so the result is its negation: the
      // domain is shown unless hiding is configured.
      return !D2fsOptions.getInstance().isHideDomain(context.getCurrentDocbase());
   }
}
