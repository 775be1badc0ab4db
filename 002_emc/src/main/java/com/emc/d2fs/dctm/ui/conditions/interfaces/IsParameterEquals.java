/*
 * Reports whether a named request parameter has the exact value required by the condition. Both
 * the parameter name and the expected value come from the condition attributes.
 */
package com.emc.d2fs.dctm.ui.conditions.interfaces;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

//-----------------------------------------------------
public final class IsParameterEquals implements ICondition 
{
	//-----------------------------------------------------
	
	//-----------------------------------------------------
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
	{	
		String parameter = (String)attributes.get("parameter");
		String requiredValue = (String)attributes.get("value");
		
		// An absent parameter is read as "", so a required value of "" matches a request that
		// lacks the parameter.
		String value = context.getParameterParser().getStringParameter(parameter, "");
		// Exact, case-sensitive match. A null required value always yields false.
		boolean result = value.equals(requiredValue);
		
		return result;
	}
	//-----------------------------------------------------
	
}
//-----------------------------------------------------
