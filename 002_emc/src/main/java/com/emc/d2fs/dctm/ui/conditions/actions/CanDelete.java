/*
 * Enables delete when the selection passes any one of three checks: the basic delete permit
 * through HasPermit, or either of two extended-permit values through HasExtendedPermit. Each check
 * receives a one-entry map holding its value.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.conditions.permits.HasExtendedPermit;
import com.emc.d2fs.dctm.ui.conditions.permits.HasPermit;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.HashMap;
import java.util.Map;

public final class CanDelete implements ICondition {
	/**
	 * Evaluates to delete, the lowercase value passed to HasPermit.
	 */
	static String DELETE_PERMIT = "Delete".toLowerCase();

	/**
	 * Two extended permit names joined by a separator character and passed as a single value. How
	 * the two names are combined is decided by HasExtendedPermit.
	 */
	static String CHANGE_FOLDER_PERMIT_EX = "CHANGE_FOLDER_LINKS\u00acCHANGE_LOCATION";

	static String DELETE_OBJECT_PERMIT_EX = "DELETE_OBJECT";


	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> conditionParams)
			throws Exception {
		HasPermit permitCondition = new HasPermit();

		Map<String, Object> permit = new HashMap<String, Object>();
		permit.put("value", DELETE_PERMIT);

		HasExtendedPermit xPermitCondition = new HasExtendedPermit();
		Map<String, Object> xPermit = new HashMap<String, Object>();
		xPermit.put("value", CHANGE_FOLDER_PERMIT_EX);

		Map<String, Object> xPermitConditionDeleteObject = new HashMap<String, Object>();
		xPermitConditionDeleteObject.put("value", DELETE_OBJECT_PERMIT_EX);

		// All three checks run before the results are combined, so every permit query is made even
		// when an earlier one has already passed. The same HasExtendedPermit instance serves both
		// extended checks.
		boolean hasDeletePermit = permitCondition.isValid(context, permit);
		boolean hasChangeLocationPermit = xPermitCondition.isValid(context, xPermit);
		boolean hasDeleteObjectPermit = xPermitCondition.isValid(context, xPermitConditionDeleteObject);

		if (hasDeletePermit || hasChangeLocationPermit || hasDeleteObjectPermit)
			return true;
		else
			return false;
	}

}
