/*
 * Reports whether the selected objects have different subscription configurations. It fetches the
 * configuration list of the first object and compares each later object's list against it. It
 * returns true at the first difference, and false when all lists match or fewer than two objects
 * are selected.
 */
package com.emc.d2fs.dctm.ui.conditions.interfaces;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.emc.d2.api.config.modules.subscription.D2SubscriptionConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

//-----------------------------------------------------
public final class IsMultiSelectionSubscribe implements ICondition
{	
	//-----------------------------------------------------
	
	//-----------------------------------------------------
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
	{	
		// The session is fetched once and shared across all the lookups. A missing session is not
		// caught here.
		IDfSession session = context.getSession();
		int count = context.getObjectCount();
		List<String> configList = null;
		for(int i = 0 ; i < count ; i++){
			IDfPersistentObject persistentObject = context.getObject(i);
			// The first object's list becomes the reference for every later comparison.
			if(configList==null){
				configList = D2SubscriptionConfig.getList(session, null, persistentObject);
			}else{
				List<String> list = D2SubscriptionConfig.getList(session, null, persistentObject);
				// List.equals is order-sensitive, so [A, B] compared with [B, A] counts as
				// different and returns true.
				if(!list.equals(configList))
					return true;
			}
		}
		return false;
	}
	//-----------------------------------------------------
}
//-----------------------------------------------------
