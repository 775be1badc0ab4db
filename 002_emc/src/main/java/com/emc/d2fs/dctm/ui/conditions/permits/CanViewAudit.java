/*
 * Reports whether the current user holds extended privilege bit 0x20. A missing session yields
 * false instead of an exception.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfUser;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanViewAudit implements ICondition
{

	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		boolean result = false;
		try {
			IDfUser user = context.getSession().getUser(null); // null is current user
			int userXPrivileges = user.getUserXPrivileges();
			// 0x20 is the view audit extended privilege bit
			result = (userXPrivileges & 0x20) != 0;
		}
		catch (D2MissingSessionException e) {
			// Only the missing-session case is caught, so any other exception still reaches the
			// caller.
			result = false;
		}
		return result;
	}
}
