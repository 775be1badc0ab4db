/*
 * Lets the current user create types when the privilege value is exactly 16 or 8, or when bit 1 of
 * it is set.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfUser;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanCreateType implements ICondition
{

	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		IDfUser user = context.getSession().getUser(null); // null is current user

		int userPrivileges = user.getUserPrivileges(); 
		
		// 16 superuser, 8 system admin, 1 create type privilege bit
		final boolean result = userPrivileges == 16 || userPrivileges == 8 
								|| (userPrivileges & 1) == 1;
		// For example, a value of 3 gives 3 & 1 = 1, so true, while a value of 2 gives 0 and
		// false.
		return result;
	}
}
