/*
 * Returns true when the current user's privilege value is exactly 16 or 8.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfUser;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsSysAdmin implements ICondition
{

	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		IDfUser user = context.getSession().getUser(null); // null is current user

		int userPrivileges = user.getUserPrivileges(); 
		
		// 16 superuser, 8 system admin
		return userPrivileges == 16 || userPrivileges == 8;
	}
}
