/*
 * Checks whether the requested widget type matches one of several types listed in the condition's
 * "value" attribute. The list is separated by the "¬" character, and a match is a substring test,
 * so the listed entry only has to appear somewhere inside the widget name.
 */
package com.emc.d2fs.dctm.ui.conditions.interfaces;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

//-----------------------------------------------------
public final class IsActiveWidget implements ICondition 
{
	//-----------------------------------------------------
	
	//-----------------------------------------------------
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception 
	{
		boolean result = false;
		
		// The widget type is taken from the request parameters, not from the condition attributes.
		String widgetName = context.getParameterParser().getStringParameter("widgetType", null);
		if (widgetName == null)
			return false;
		
		String widgetTypes = (String)attributes.get("value");
		// For example, "Doclist¬Preview" splits into "Doclist" and "Preview".
		List<String> lWidgetTypes = StringUtil.split(widgetTypes, "¬");
		
		for (String widgetType : lWidgetTypes)
		{
			// The test uses contains, not equals: the entry "Doc" matches the widget name
			// "DoclistWidget". An empty entry, if the split yields one, matches any name.
			result = ( (widgetName != null) && (widgetName.contains(widgetType)) );
			// The loop stops at the first match, so result stays true.
			if (result)
				break;
		}
		
		return result;
	}
	//-----------------------------------------------------
}
//-----------------------------------------------------
