/*
 * Decides whether the first selected object is a delegation that has expired, by asking the
 * delegation itself through isExpiredDelegation. A non-delegation first object, or a null one,
 * gives false. Only the first object counts, so a multiple selection is judged by its first item
 * alone.
 */
package com.emc.d2fs.dctm.ui.conditions.delegation;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.d2.api.workflows.ID2cDelegation;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

//-----------------------------------------------------
public final class IsDelegationInactive implements ICondition 
{
	
	//-----------------------------------------------------
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception 
	{
		// Default answer for objects that are not delegations.
		boolean result = false;
		
		IDfPersistentObject persistentObject = context.getFirstObject();
		if (persistentObject instanceof ID2cDelegation)
		{
			ID2cDelegation sysObject = (ID2cDelegation)persistentObject;
			// True here means expired; a delegation that has not started yet is not reported by
			// this check.
			result = sysObject.isExpiredDelegation();
		}
		
		return result;
	}
	//-----------------------------------------------------
}
//-----------------------------------------------------
