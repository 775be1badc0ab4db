/*
 * Reports whether any selected sysobject has an empty lifecycle status, as judged by a
 * D2LifecycleManager built for that object. One such object is enough for true. Objects that are
 * not sysobjects are skipped, and an empty selection gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.lifecycles;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

//-----------------------------------------------------
public final class HasEmptyStatus implements ICondition 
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
				// A new manager is built for each object, since it is constructed from that object
				// rather than shared across the selection.
				D2LifecycleManager manager = new D2LifecycleManager(sysObject);
				// The same object is passed both to the constructor and to the query.
				if (manager.hasEmptyStatus(sysObject))
				{
					result = true;
					// Stops at the first object with an empty status, so no further managers are
					// built.
					break;
				}
			}
		}
		return result;
	}
	//-----------------------------------------------------
}
//-----------------------------------------------------
