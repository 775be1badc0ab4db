/*
 * Builds a dynamic action's parameter string: "CHANNEL_EVENT==" plus either the caller's "action"
 * attribute or the content-view event, followed by the remaining attributes.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

/**
 * Builds a channel event that defaults to viewing the content unless the caller gives an
 * "action".
 */
public class View implements IDynamicAction {

	protected static final String PARAMS = "CHANNEL_EVENT==";

	@Override
	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
		String action = PARAMS;
		if (attributes != null && attributes.containsKey("action")) {
			action += attributes.get("action");
			// Removing "action" keeps it out of the attributes given to Parameters; this also
			// changes the caller's map.
			attributes.remove("action");
		}
		else
			action += X3PubSubEvents.D2_ACTION_CONTENT_VIEW.toString();

		return new Parameters(action, attributes).toString();
	}
}
