package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfSession;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public final class IsUserInGroup implements ICondition
{

	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		boolean result = false;

		IDfSession session = context.getSession();
		final String groupValue = (String) attributes.get("value");
		final List<String> groupList = StringUtil.split(groupValue, "\u00ac");

		// The loop stops at the first membership found. An empty list leaves the result false.
		for ( String groupName : groupList ) {
			result = DfUserUtil.isUserInGroup(session, groupName);
			if ( result ) {
				break;
			}
		}
		return result;
	}
}
