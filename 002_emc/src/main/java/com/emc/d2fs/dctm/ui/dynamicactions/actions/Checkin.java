/*
 * Turns a check-in request into an event string for the client. Blank refresh flags are dropped,
 * and the event name is taken from the caller's "action" attribute or defaults to the content
 * check-in event. The remaining attributes are handed to Parameters with that prefix, and the
 * caller's map is changed in place.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class Checkin implements IDynamicAction {

	public static final String LOCATE_N_REFRESH = "locateAndRefresh";
	public static final String REFRESH_CHECKOUT_STATE = "refreshCheckoutState";
	public static final String REFRESH_WIDGET = "refreshWidget";

	protected static final String PARAMS = "CHANNEL_EVENT==";

	@SuppressWarnings("rawtypes")
	@Override
	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
		String action;
		// Each flag is removed only when it is present with a null or empty value, so a blank flag
		// is never passed on. The cast assumes any value under these keys is a String; any other
		// type throws ClassCastException.
		if (attributes != null && attributes.containsKey(LOCATE_N_REFRESH) && StringUtil.isNullOrEmpty((String) attributes.get(LOCATE_N_REFRESH))) {
			attributes.remove(LOCATE_N_REFRESH);
		}
		if (attributes != null && attributes.containsKey(REFRESH_CHECKOUT_STATE) && StringUtil.isNullOrEmpty((String) attributes.get(REFRESH_CHECKOUT_STATE))) {
			attributes.remove(REFRESH_CHECKOUT_STATE);
		}
		if (attributes != null && attributes.containsKey(REFRESH_WIDGET) && StringUtil.isNullOrEmpty((String) attributes.get(REFRESH_WIDGET))) {
			attributes.remove(REFRESH_WIDGET);
		}

		action = PARAMS;
		// The "action" entry is consumed here so that it is not repeated among the attributes
		// given to Parameters.
		if (attributes != null && attributes.containsKey("action")) {
			action += attributes.get("action");
			attributes.remove("action");
		} else
			action += X3PubSubEvents.D2_ACTION_CONTENT_CHECKIN.toString();

		Parameters p = new Parameters(action, attributes);
		return p.toString();
	}

}
