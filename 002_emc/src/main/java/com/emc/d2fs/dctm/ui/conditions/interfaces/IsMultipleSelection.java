/*
 * Reports whether more than one object is selected. The condition falls back to false when no
 * session is available.
 */
package com.emc.d2fs.dctm.ui.conditions.interfaces;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

//-----------------------------------------------------
public final class IsMultipleSelection implements ICondition 
{	
	//-----------------------------------------------------
	
	//-----------------------------------------------------
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
	{	
		boolean result = false;
		
		try
		{
			int count = context.getObjectCount();
			// A count of 0 or 1 gives false; 2 or more gives true.
			result = (count > 1);
		}
		catch(D2MissingSessionException e)
		{
			// If counting the objects raises D2MissingSessionException, the selection is treated
			// as not multiple rather than failing.
			result = false;
		}
		
		return result;
	}
	//-----------------------------------------------------
}
//-----------------------------------------------------
