/*
 * Evaluates conditions and dynamic actions through IConditionActionService behind two POST
 * endpoints under "/conditionaction". These handlers check for D2fsException before logging,
 * unlike the sibling controllers. As a result, a D2fsException is rethrown without an entry from
 * this controller. Other exceptions are logged and swallowed, and the partly built response is
 * returned.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IConditionActionService;
import com.emc.d2fs.services.conditionaction_service.EvalConditionRequest;
import com.emc.d2fs.services.conditionaction_service.EvalConditionResponse;
import com.emc.d2fs.services.conditionaction_service.EvalDynamicActionRequest;
import com.emc.d2fs.services.conditionaction_service.EvalDynamicActionResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ConditionActionServiceController extends AbstractController {

	private final static String NS_URI_CONDITIONACTION = "/conditionaction";
	private final static String EVAL_DYNAMIC_ACTION = NS_URI_CONDITIONACTION + "/evalDynamicAction";
	private final static String EVAL_CONDITION = NS_URI_CONDITIONACTION + "/evalCondition";

	private final IConditionActionService service;

	@Autowired
	public ConditionActionServiceController(final IConditionActionService conditionActionService) {
		this.service = conditionActionService;
	}

	@RequestMapping(value = EVAL_DYNAMIC_ACTION, method = RequestMethod.POST)
	public @ResponseBody
	EvalDynamicActionResponse evalDynaActionRequest(@RequestBody final EvalDynamicActionRequest request)
	throws D2fsException {

		EvalDynamicActionResponse response = new EvalDynamicActionResponse();
		try {

			// The service's result list is appended to the list the response already holds rather
			// than set as a new list.
			response.getAttributes().addAll(service.evalDynamicAction(request.getContext(), request.getAttributes()));

		} catch (Exception e) {
			// Checked before the log call, so a D2fsException leaves the method without being
			// logged here, while every other exception falls through to the log below.
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
			LOG.error("{}", e);
		}
		return response;
	}
	
	@RequestMapping(value = EVAL_CONDITION, method = RequestMethod.POST)
	public @ResponseBody
	EvalConditionResponse evalConditionRequest(@RequestBody final EvalConditionRequest request)
	throws D2fsException {

		EvalConditionResponse response = new EvalConditionResponse();
		try {

			// The condition result is copied into the valid flag; if the service throws anything
			// other than D2fsException, the flag keeps the response's initial value.
			boolean valid = service.evalCondition(request.getContext(), request.getAttributes());
			response.setValid(valid);

		} catch (Exception e) {
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
			LOG.error("{}", e);
		}
		return response;
	}
}
