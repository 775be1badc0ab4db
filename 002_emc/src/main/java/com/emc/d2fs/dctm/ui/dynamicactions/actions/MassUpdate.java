/*
 * Builds the event string for a mass update. Like the distribution action, it drops or
 * quote-escapes "config_name", takes the event name from "action" or else the mass-update event,
 * and hands the remaining attributes to Parameters.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MassUpdate implements IDynamicAction {

	public static final String MASS_UPDATE = X3PubSubEvents.D2_ACTION_MASS_UPDATE.toString();
	public static final String CONFIG = "config_name";
	protected static final String PARAMS = "CHANNEL_EVENT==";

	@SuppressWarnings("rawtypes")
	@Override
	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {

		// A blank config is removed only when "action" equals the mass-update event. With any
		// other action, a blank config is left in the map.
		if (attributes != null && attributes.containsKey("action") && attributes.get("action").equals(MASS_UPDATE) && attributes.containsKey(CONFIG) && StringUtil.isNullOrEmpty((String) attributes.get(CONFIG))) {
			attributes.remove(CONFIG);
		}
		else if (attributes != null && attributes.containsKey(CONFIG) && !StringUtil.isNullOrEmpty((String) attributes.get(CONFIG))) {
			String configName = (String) attributes.get(CONFIG);
			// Escaping is skipped when the name already contains a backslash-quote, so "A\'B"
			// stays as it is while "A'B" becomes "A\'B".
			if ( configName.indexOf("'") != -1 && configName.indexOf("\\'") == -1 ) {
				attributes.put(CONFIG,configName.replaceAll("[\\']","\\\\'"));
			}
		}
		String action = PARAMS;
		// If "action" is absent, MASS_UPDATE is appended, so the prefix becomes "CHANNEL_EVENT=="
		// followed by that event name.
		if (attributes != null && attributes.containsKey("action")) {
			action += attributes.get("action");
			attributes.remove("action");
			// Default function is : Mass Update
		} else action += MASS_UPDATE;
		return new Parameters(action, attributes).toString();
	}
}
