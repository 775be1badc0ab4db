/*
 * Decides whether the current session user may create a cabinet: superusers and system
 * administrators always may, and anyone else may only when bit 2 of the privilege value is set.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfUser;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanCreateCabinet implements ICondition
{

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		IDfUser user = context.getSession().getUser(null); // null is current user

		int userPrivileges = user.getUserPrivileges(); 
		
		// 2 is the create cabinet privilege bit
		final boolean result = user.isSuperUser() || user.isSystemAdmin() 
								|| (userPrivileges & 2) == 2;
		// For example, a privilege value of 3 gives 3 & 2 = 2, so true, while a value of 1 gives 0
		// and false.
		return result;
	}
}
