/*
 * Reports whether the current request marks the dictionary as big. It reads a single boolean
 * request parameter and never looks at the selected objects.
 */
package com.emc.d2fs.dctm.ui.conditions.dictionary;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

//-----------------------------------------------------
public class IsABigDictionary implements ICondition
{
	//-----------------------------------------------------
	private static String PARAM_BIG_DICO = "IsABigDictionary";
	//-----------------------------------------------------
	
	//-----------------------------------------------------
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		// A request that does not carry the parameter is treated as not big, because of the false
		// default.
		return context.getParameterParser().getBooleanParameter(PARAM_BIG_DICO, false);
	}
	//-----------------------------------------------------
}
//-----------------------------------------------------
