/*
 * Produces the same string as the checkout action by delegating to it, so it has the same flag
 * cleanup and the same default checkout event.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public class HyperlinkPdf extends Checkout implements IDynamicAction {

	@Override
	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
		return super.getAction(context, attributes);
	}
}
