/*
 * Exposes one POST endpoint, "/command/isCommandAllowed", that asks the injected ICommandService
 * whether a command may run in the request's context, and returns the answer as a flag. As in the
 * other controllers, a D2fsException is logged and rethrown. Any other exception is logged, and a
 * response is returned without the service's answer set.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICommandService;
import com.emc.d2fs.services.command_service.IsCommandAllowedRequest;
import com.emc.d2fs.services.command_service.IsCommandAllowedResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class CommandServiceController extends AbstractController {

	private final static String NS_URI_COMMAND = "/command";
	private final static String IS_COMMAND_ALLOWED = NS_URI_COMMAND + "/isCommandAllowed";

	private final ICommandService service;

	@Autowired
	public CommandServiceController(final ICommandService commandService) {
		this.service = commandService;
	}

	@RequestMapping(value = IS_COMMAND_ALLOWED, method = RequestMethod.POST)
	public @ResponseBody
	IsCommandAllowedResponse handleCommandAllowedRequest(@RequestBody final IsCommandAllowedRequest request)
	throws D2fsException {

		IsCommandAllowedResponse response = new IsCommandAllowedResponse();
		try {
			// The command and its attributes are forwarded unchanged, and the decision is left
			// entirely to the service.
			boolean allowed = service.isCommandAllowed(request.getContext(), request.getCommand(), request.getAttributes());
			response.setCommandAllowed(allowed);

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
}
