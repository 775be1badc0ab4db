/*
 * Returns true only when the current user's privilege value equals 16 exactly.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfUser;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsSuperUser implements ICondition
{

	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		IDfUser user = context.getSession().getUser(null); // null is current user

		int userPrivileges = user.getUserPrivileges(); 
		
		// 16 is the superuser privilege level
		return userPrivileges == 16;
	}
}
