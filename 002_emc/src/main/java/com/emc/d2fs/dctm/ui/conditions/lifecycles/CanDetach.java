/*
 * Reports whether any selected sysobject is attached to a lifecycle policy, judged by a non-null
 * policy id. One attached object is enough. Objects that are not sysobjects are ignored, and an
 * empty selection gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.lifecycles;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

//-----------------------------------------------------
public final class CanDetach implements ICondition 
{

	//-----------------------------------------------------
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception 
	{
		
		boolean result = false;
		int count = context.getObjectCount();
		for (int i = 0 ; i < count ; i++)
		{
			IDfPersistentObject persistentObject = context.getObject(i);
			if (persistentObject instanceof IDfSysObject)
			{
				IDfSysObject sysObject = (IDfSysObject)persistentObject;
				// Detach is offered as soon as one sysobject has a policy id; its lifecycle state
				// is not examined.
				if (! sysObject.getPolicyId().isNull())
				{
					result = true;
					// The remaining objects are not checked once one match is found.
					break;
				}
			}
		}
		return result;
	}
	//-----------------------------------------------------
}
//-----------------------------------------------------
