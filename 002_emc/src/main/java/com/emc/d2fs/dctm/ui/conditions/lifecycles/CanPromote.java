/*
 * Reports whether any selected object can be promoted, by asking each sysobject its canPromote
 * flag. A single promotable object makes the result true. Non-sysobjects are skipped, and an empty
 * selection gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.lifecycles;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

//-----------------------------------------------------
public final class CanPromote implements ICondition 
{	
	//-----------------------------------------------------
	
	//-----------------------------------------------------
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception 
	{
		boolean result = false;
		int count = context.getObjectCount();
		for (int i = 0 ; i < count ; i++)
		{
			IDfPersistentObject persistentObject = context.getObject(i);
			// Items that are not sysobjects have no lifecycle flag to query here.
			if (persistentObject instanceof IDfSysObject)
			{
				IDfSysObject sysObject = (IDfSysObject)persistentObject;
				if (sysObject.canPromote())
				{
					result = true;
					// Stops at the first object that can be promoted.
					break;
				}
			}
		}
		
		return result;
	}

	//-----------------------------------------------------
}
//-----------------------------------------------------
