/*
 * Reports whether the context carries a non-blank embed mode. Any non-blank value counts, and the
 * value itself is not compared with anything.
 */
package com.emc.d2fs.dctm.ui.conditions.interfaces;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

//-----------------------------------------------------
public final class IsInEmbedMode implements ICondition 
{
    //------------------------------------------------------------------------
	
    //------------------------------------------------------------------------
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception 
	{
		String embedMode = context.getEmbedMode();
		// Trimming makes a whitespace-only value such as "  " count as not embedded, the same as
		// null or "".
		if (embedMode != null && embedMode.trim().length() > 0) 
			return true;
		return false;
	}
    //------------------------------------------------------------------------
    
}
//-----------------------------------------------------
