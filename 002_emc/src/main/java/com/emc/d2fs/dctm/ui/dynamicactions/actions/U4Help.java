/*
 * Builds a help action whose channel event comes from the "action" attribute, optionally followed
 * by a URL pair from "alternate_help_url". Both keys are removed from the caller's map, so only
 * the remaining attributes reach Parameters.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;

import java.util.Map;

public class U4Help implements IDynamicAction
{
	public static final String URL = "alternate_help_url";
	
	protected final static String PARAMS = "CHANNEL_EVENT==";
    protected final static String PARAMS_URL = "!!URL==";
    
	@Override
    public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
        String url = null;
        
		if ((attributes != null) && (attributes.containsKey("action")))
		{
			url = PARAMS + (String)attributes.get("action");
			attributes.remove("action");
		}
		
		if ((attributes != null) && (attributes.containsKey("alternate_help_url")))
		{
			// For action "help" and alternate_help_url "/doc", the string becomes
			// "CHANNEL_EVENT==help!!URL==/doc".
			url += PARAMS_URL + (String)attributes.get("alternate_help_url");
			
			attributes.remove("alternate_help_url");
		}
		
		return new Parameters(url, attributes).toString();
	}
}
