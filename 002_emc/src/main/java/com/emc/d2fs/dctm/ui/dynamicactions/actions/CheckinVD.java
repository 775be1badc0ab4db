/*
 * Builds the check-in event string for a virtual document. It follows the same steps as plain
 * check-in, but it also drops blank values for the two root keys before picking the event name.
 * The event name comes from the caller's "action" attribute, or else the content check-in event.
 * The rest of the mutated attribute map is passed to Parameters.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class CheckinVD implements IDynamicAction {

	public static final String LOCATE_N_REFRESH = "locateAndRefresh";
	public static final String REFRESH_CHECKOUT_STATE = "refreshCheckoutState";
	public static final String REFRESH_WIDGET = "refreshWidget";

    public static final String VDOC_CHECKIN_ROOT = "vdroot";
    public static final String VDOC_CHECKIN_ROOT_DESC = "vdroot_desc";

    protected static final String PARAMS = "CHANNEL_EVENT==";

	@SuppressWarnings("rawtypes")
	@Override
	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
		if (attributes != null && attributes.containsKey(LOCATE_N_REFRESH) && StringUtil.isNullOrEmpty((String) attributes.get(LOCATE_N_REFRESH))) {
			attributes.remove(LOCATE_N_REFRESH);
		}
		if (attributes != null && attributes.containsKey(REFRESH_CHECKOUT_STATE) && StringUtil.isNullOrEmpty((String) attributes.get(REFRESH_CHECKOUT_STATE))) {
			attributes.remove(REFRESH_CHECKOUT_STATE);
		}
		if (attributes != null && attributes.containsKey(REFRESH_WIDGET) && StringUtil.isNullOrEmpty((String) attributes.get(REFRESH_WIDGET))) {
			attributes.remove(REFRESH_WIDGET);
		}

        // The root object and its description travel as ordinary attributes. They are removed only
        // when blank, so a non-empty value is passed through unchanged.
        if (attributes != null && attributes.containsKey(VDOC_CHECKIN_ROOT) && StringUtil.isNullOrEmpty((String) attributes.get(VDOC_CHECKIN_ROOT))) {
            attributes.remove(VDOC_CHECKIN_ROOT);
        }
        if (attributes != null && attributes.containsKey(VDOC_CHECKIN_ROOT_DESC) && StringUtil.isNullOrEmpty((String) attributes.get(VDOC_CHECKIN_ROOT_DESC))) {
            attributes.remove(VDOC_CHECKIN_ROOT_DESC);
        }

        String action = PARAMS;
		// Without an "action" entry, the default is the same check-in event that plain check-in
		// uses; only the extra root keys differ. With a null map, both branches are skipped or
		// defaulted and Parameters receives null.
		if (attributes != null && attributes.containsKey("action")) {
			action += attributes.get("action");
			attributes.remove("action");
		} else
			action += X3PubSubEvents.D2_ACTION_CONTENT_CHECKIN.toString();

		Parameters p = new Parameters(action, attributes);
		return p.toString();
	}
}
