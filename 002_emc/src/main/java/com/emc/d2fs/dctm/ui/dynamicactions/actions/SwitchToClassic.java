/*
 * Builds the action string for switching clients: the caller's "url" value is appended after a
 * fixed channel-event prefix, and that string goes to Parameters with the remaining attributes.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class SwitchToClassic implements IDynamicAction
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
			// Removing the key changes the caller's map, so the URL is not passed again as an
			// extra attribute. Without a "url" key, the first argument stays null.
			attributes.remove(URL);
		}
		
		return new Parameters(url, attributes).toString();
	}
}
