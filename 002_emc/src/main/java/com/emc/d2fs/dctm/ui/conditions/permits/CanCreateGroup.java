/*
 * Lets the current user create groups when the privilege value is exactly 16 or 8, or when bit 4
 * of it is set.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfUser;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanCreateGroup implements ICondition
{

	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		IDfUser user = context.getSession().getUser(null); // null is current user

		int userPrivileges = user.getUserPrivileges(); 
		
		// 16 superuser, 8 system admin, 4 create group privilege bit
		final boolean result = userPrivileges == 16 || userPrivileges == 8 
								|| (userPrivileges & 4) == 4;
		// For example, a value of 5 matches neither 16 nor 8, but 5 & 4 = 4, so the result is
		// true.
		return result;
	}
}
