/*
 * Builds the event string that asks the client to display a dialog. The prefix fixes the
 * display-dialog event and leaves an open DIALOG_NAME slot. Blank refresh flags are dropped first.
 * The slot is then filled from the "dialog" attribute, or with PropertiesDialog, and the rest of
 * the attributes follow through Parameters.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ShowDialog implements IDynamicAction {

	public static final String DIALOG = "dialog";
	protected static final String PARAMS = "CHANNEL_EVENT==" + X3PubSubEvents.D2_ACTION_DISPLAY_DIALOG.toString()
			+ "!!" + "DIALOG_NAME" + "==";

	@SuppressWarnings("rawtypes")
	@Override
	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
		// Blank refresh flags are removed exactly as in the checkout action; non-blank ones are
		// passed through with the dialog request.
		if (attributes != null && attributes.containsKey("locateAndRefresh") && StringUtil.isNullOrEmpty((String) attributes.get("locateAndRefresh"))) {
			attributes.remove("locateAndRefresh");
		}
		if (attributes != null && attributes.containsKey("refreshCheckoutState") && StringUtil.isNullOrEmpty((String) attributes.get("refreshCheckoutState"))) {
			attributes.remove("refreshCheckoutState");
		}
		if (attributes != null && attributes.containsKey("refreshWidget") && StringUtil.isNullOrEmpty((String) attributes.get("refreshWidget"))) {
			attributes.remove("refreshWidget");
		}
		String dialog = PARAMS;
		// With {dialog=X}, the prefix ends in "DIALOG_NAME==X" and the key is removed. A null map
		// or a missing key yields "DIALOG_NAME==PropertiesDialog".
		if (attributes != null && attributes.containsKey(DIALOG)) {
			dialog += attributes.get(DIALOG);
			attributes.remove(DIALOG);
		} else
			dialog += "PropertiesDialog";

		return new Parameters(dialog, attributes).toString();
	}
}
