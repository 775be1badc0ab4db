/*
 * Turns a workflow request map into a dynamic action string: it normalises the config entry, moves
 * the "action" entry into the CHANNEL_EVENT value (launch when absent), and tags the map with
 * source=tracker.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.workflows;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class WorkflowManagement implements IDynamicAction{
	
	public static final String LAUNCH_WORKFLOW = X3PubSubEvents.D2_ACTION_WORKFLOW_LAUNCH.toString();
	
	/** Key for config parameter. */
	public static final String CONFIG = "config";
	/** Partial CHANNEL_EVENT parameter values. Not suitable for direct use in a DynamicAction. */
	protected static final String PARAMS = "CHANNEL_EVENT==";

	@Override
	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
		
		// An empty config is dropped only for the launch action; for any other action an empty
		// config stays in the map.
		if(attributes != null && attributes.containsKey("action") && attributes.get("action").equals(LAUNCH_WORKFLOW) && attributes.containsKey(CONFIG) && StringUtil.isNullOrEmpty((String)attributes.get(CONFIG)))
			attributes.remove(CONFIG);
		else if(attributes != null && attributes.containsKey(CONFIG) && !StringUtil.isNullOrEmpty((String)attributes.get(CONFIG)))
		{
			String configName = (String)attributes.get(CONFIG);
			// Quotes are escaped only when none is already escaped, so "a'b" becomes "a\'b" while
			// "a\'b'c" is left as it is.
			if(configName.indexOf("'") != -1 && configName.indexOf("\\'") == -1)
				attributes.put(CONFIG, configName.replaceAll("[\\']", "\\\\'"));
		}
			
		String action = PARAMS;
		if(attributes != null && attributes.containsKey("action"))
		{
			action += attributes.get("action");
			// Removing the key keeps the action out of the parameters that follow the channel
			// event.
			attributes.remove("action");
		}
		else
			action +=LAUNCH_WORKFLOW;
		
		if(attributes != null)
			attributes.put("source", "tracker");
		return new Parameters(action, attributes).toString();
	}
}
