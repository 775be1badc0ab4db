/*
 * Returns true when node options are available and the session user belongs to the node admin
 * security group.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.emc.d2.api.config.D2OptionsHelper;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsUserInAdministrationGroup implements ICondition
{
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		boolean result = false;
		final D2OptionsHelper d2OptionsHelper = context.getOptions();
		// When there are no options, the && short-circuits, so the session is never fetched and
		// the result is false.
		result = (d2OptionsHelper != null) && d2OptionsHelper.isInNodeAdminSecurityGroup(context.getSession());
		
		return result;
	}
}
