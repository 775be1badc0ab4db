/*
 * Builds the event string for a distribution action. It cleans up or escapes the "config_name"
 * attribute, takes the event name from "action" or defaults to the distribution prepare event, and
 * passes the rest through Parameters. The caller's map is modified.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class Distribution implements IDynamicAction {

	public static final String PREPARE = X3PubSubEvents.D2_ACTION_DISTRIBUTION_PREPARE.toString();
	public static final String CONFIG = "config_name";
	protected static final String PARAMS = "CHANNEL_EVENT==";

	@SuppressWarnings("rawtypes")
	@Override
	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {

		// A blank config is dropped only when the action is explicitly the prepare event. With any
		// other action, a blank config fails both branches and is passed on unchanged.
		if (attributes != null && attributes.containsKey("action") && attributes.get("action").equals(PREPARE) && attributes.containsKey(CONFIG) && StringUtil.isNullOrEmpty((String) attributes.get(CONFIG))) {
			attributes.remove(CONFIG);
		}
		else if (attributes != null && attributes.containsKey(CONFIG) && !StringUtil.isNullOrEmpty((String) attributes.get(CONFIG))) {
			String configName = (String) attributes.get(CONFIG);
			// The string literal "\\'" is a backslash followed by a quote, so a name that is
			// already escaped is left as it is.
			if ( configName.indexOf("'") != -1 && configName.indexOf("\\'") == -1 ) {
				// For example, "Tom's list" becomes "Tom\'s list"; the regex [\'] matches each
				// single quote.
				attributes.put(CONFIG,configName.replaceAll("[\\']","\\\\'"));
			}
		}
		String action = PARAMS;
		// When "action" is present, its value is used as given, even if it is not the prepare
		// event. When it is absent, PREPARE is appended.
		if (attributes != null && attributes.containsKey("action")) {
			action += attributes.get("action");
			attributes.remove("action");
			// Default function is : prepare ID2Distribution
		} else action += PREPARE;
		return new Parameters(action, attributes).toString();
	}
}
