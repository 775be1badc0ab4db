/*
 * Decides whether a command may be run from a URL by looking it up in the allowed-actions list
 * from the request's D2 options; the attributes argument is not consulted.
 */
package com.emc.d2fs.dctm.web.services.command;

import com.emc.d2.api.config.D2OptionsHelper;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.ICommandService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Checks commands against the list of actions allowed in URL, as configured
 * in the D2 options.
 */
public class D2CommandService extends D2fsAbstractService implements ICommandService {
	@InjectSession
	public boolean isCommandAllowed(Context context, String command, List<Attribute> attributes) throws Exception {
		// Any Context that is not a D2fsContext makes this cast throw ClassCastException.
		D2fsContext d2fsContext = (D2fsContext) context;

		D2OptionsHelper d2OptionsHelper = d2fsContext.getOptions();
		List<String> actions = d2OptionsHelper.getAllowedActionsInURL();
		// The match is exact and case-sensitive, so "Edit" does not match "edit".
		return actions.contains(command);
	}
}
