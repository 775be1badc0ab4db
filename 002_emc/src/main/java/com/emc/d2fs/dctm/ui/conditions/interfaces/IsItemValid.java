/*
 * Turns the condition's "value" attribute into a boolean, so the answer is fixed by configuration
 * rather than by the selection or the session.
 */
package com.emc.d2fs.dctm.ui.conditions.interfaces;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

//-----------------------------------------------------
public final class IsItemValid implements ICondition 
{
	//-----------------------------------------------------
	
	//-----------------------------------------------------
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception 
	{
		boolean result = false;
		
		// The attribute is cast to String, so a value of another type fails here, before the parse
		// is reached.
		String testBoolean = (String)attributes.get("value");
		try
		{
			// Boolean.parseBoolean returns true only for "true" in any letter case, e.g. "TRUE".
			// It returns false for null, "yes" or "1".
			result = Boolean.parseBoolean(testBoolean);
		}
		catch (RuntimeException e)
		{
			result = false;
		}
		return result;
	}
	//-----------------------------------------------------
	
}
//-----------------------------------------------------
