/*
 * Builds the same client-switch action as the classic variant. After the caller's "url" value it
 * also appends an add_params==true pair, and the rest of the attributes go to Parameters.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class SwitchToSmartView implements IDynamicAction
{
	public static final String URL = "url";
	
	protected final static String PARAMS = 
		new StringBuilder(
			"CHANNEL_EVENT==")
		.append(X3PubSubEvents.D2_ACTION_SWITCH_CLIENT.toString())
		.append("!!")
		.append("URL")
		.append("==")
		.toString();
		
	@Override
    public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		String url = null;
		if ((attributes != null) && (attributes.containsKey(URL)))
		{
			url = PARAMS;
			url += (String) attributes.get(URL);
			// The flag is added only when a URL was given: for url "/x" the first argument ends
			// with "URL==/x!!add_params==true".
			url += "!!add_params==true";
			attributes.remove(URL);
		}
		
		return new Parameters(url, attributes).toString();
	}
}
