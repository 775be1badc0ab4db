/*
 * Reports whether any selected sysobject has at least one next lifecycle state. For each sysobject
 * it builds a D2LifecycleManager and asks it for the next state names. One object with a reachable
 * next state is enough for true; an empty selection gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.lifecycles;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

//-----------------------------------------------------
public class HasNextState implements ICondition 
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
				// The manager is built per object, from that object.
				D2LifecycleManager manager = new D2LifecycleManager(sysObject);
				
				List<String> nextStateNames = manager.getNextStateNames(sysObject);
				
				// A null list and an empty list are treated alike as "no next state". Only a list
				// with one or more names counts.
				if(nextStateNames!=null && nextStateNames.size()>0){
					result = true;
					// Stops once one object has a next state, so later objects are not queried.
					break;
				}
			}
		}
		return result;
	}

}
//-----------------------------------------------------
