/*
 * Builds the checkout event string. It removes blank refresh flags from the caller's map, then
 * takes the event name from the "action" attribute or else the content checkout event. It returns
 * Parameters built from that prefix and the attributes that are left.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Checkout implements IDynamicAction {

    protected static final String PARAMS = "CHANNEL_EVENT==";

    @SuppressWarnings("rawtypes")
    @Override
    public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
        // The keys are written as literals here, but they match the flag constants used by the
        // check-in actions. A blank value is removed; a non-String value would fail the cast.
        if (attributes != null && attributes.containsKey("locateAndRefresh") && StringUtil.isNullOrEmpty((String) attributes.get("locateAndRefresh"))) {
            attributes.remove("locateAndRefresh");
        }
        if (attributes != null && attributes.containsKey("refreshCheckoutState") && StringUtil.isNullOrEmpty((String) attributes.get("refreshCheckoutState"))) {
            attributes.remove("refreshCheckoutState");
        }
        if (attributes != null && attributes.containsKey("refreshWidget") && StringUtil.isNullOrEmpty((String) attributes.get("refreshWidget"))) {
            attributes.remove("refreshWidget");
        }
        String action = PARAMS;
        // For example, {action=X, refreshWidget=""} yields the prefix "CHANNEL_EVENT==X", and an
        // empty remaining map is passed on.
        if (attributes != null && attributes.containsKey("action")) {
            action += attributes.get("action");
            attributes.remove("action");
        } else {
            action += X3PubSubEvents.D2_ACTION_CONTENT_CHECKOUT.toString();
        }
        return new Parameters(action, attributes).toString();
    }

}
