/*
 * Passes when the current user's client capability is at least the level named by the condition's
 * value attribute, as converted to a number by DfUserUtil.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class HasClientCapability implements ICondition
{

	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		final int clientCapability = context.getSession().getUser(null).getClientCapability();

		final String clientCapabilityLabel = (String) attributes.get("value");
		final int attrClientCapability = DfUserUtil.getClientCapabilityFromString(clientCapabilityLabel);
		// Equal levels pass, because the comparison is inclusive.
		return clientCapability >= attrClientCapability;
	}
}
