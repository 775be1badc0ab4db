/*
 * Decides whether the first selected object is a delegation that is currently in force. Any object
 * that is not an ID2cDelegation, including a null first object since instanceof is false for null,
 * yields false. The answer comes straight from the delegation's own isCurrentDelegation flag, with
 * no request attributes consulted.
 */
package com.emc.d2fs.dctm.ui.conditions.delegation;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.d2.api.workflows.ID2cDelegation;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

//-----------------------------------------------------
public final class IsDelegationActive implements ICondition 
{
	//-----------------------------------------------------
	
	//-----------------------------------------------------
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception 
	{
		// Stays false unless the first object turns out to be a delegation.
		boolean result = false;
		
		IDfPersistentObject persistentObject = context.getFirstObject();
		if (persistentObject instanceof ID2cDelegation)
		{
			ID2cDelegation sysObject = (ID2cDelegation)persistentObject;
			// Only the first object of the selection is checked, so extra selected delegations
			// have no effect on the result.
			result = sysObject.isCurrentDelegation();
		}
		return result;
	}
	//-----------------------------------------------------
	
}
//-----------------------------------------------------
