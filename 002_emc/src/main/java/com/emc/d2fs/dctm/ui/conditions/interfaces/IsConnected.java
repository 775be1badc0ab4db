/*
 * Reports whether a repository session is available, by asking the context for it and treating
 * D2MissingSessionException as "not connected". Any other exception raised while getting the
 * session propagates to the caller.
 */
package com.emc.d2fs.dctm.ui.conditions.interfaces;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

//-----------------------------------------------------
public final class IsConnected implements ICondition 
{
	//-----------------------------------------------------
	
	//-----------------------------------------------------
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception 
	{
		boolean result = false;
		
		try
		{
			// The session itself is discarded; the call matters only for whether it throws.
			context.getSession();
			result = true;
		}
		catch(D2MissingSessionException e1)
		{
			// Only the missing-session case is turned into false.
			result = false;
		}
		return result;
	}
	//-----------------------------------------------------
}
//-----------------------------------------------------
