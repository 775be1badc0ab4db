/*
 * Builds the client event string that asks for a manager to run. The fixed prefix names the
 * execute-manager event and leaves an open MANAGER slot, which the caller's "manager" attribute
 * fills; the remaining attributes go to Parameters.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ActionDialog implements IDynamicAction {

	public static final String MANAGER = "manager";
	protected static final String PARAMS = "CHANNEL_EVENT==" + X3PubSubEvents.D2_ACTION_EXECUTE_MANAGER.toString()
			+ "!!" + "MANAGER" + "==";

	@Override
	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
		// If attributes is null or has no "manager" key, the slot stays empty and the prefix ends
		// in "==". Otherwise the key is removed from the caller's map so that it is not sent
		// twice.
		String manager = PARAMS;
		if (attributes != null && attributes.containsKey(MANAGER)) {
			manager += attributes.get(MANAGER);
			attributes.remove(MANAGER);
		}
		return new Parameters(manager, attributes).toString();
	}
}
