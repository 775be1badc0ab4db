/*
 * Exposes two POST endpoints that forward an object id to ISubscriptionsService, either to
 * subscribe it or to remove all its subscriptions. Each handler copies the service's return value
 * into the response's success field. A D2fsException is logged and rethrown; any other exception
 * is logged and swallowed, and in that case success is never set.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ISubscriptionsService;
import com.emc.d2fs.services.subscriptions_service.SubscribeRequest;
import com.emc.d2fs.services.subscriptions_service.SubscribeResponse;
import com.emc.d2fs.services.subscriptions_service.UnsubscribeAllRequest;
import com.emc.d2fs.services.subscriptions_service.UnsubscribeAllResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SubscriptionsServiceController extends AbstractController {

	/**
	 * The prefix and the subscribe path share the same segment, so the subscribe endpoint is
	 * /subscribe/subscribe.
	 */
	private static final String NS_URI_SUBSCRIPTIONS = "/subscribe";
	
	private static final String SUBSCRIBE_REQUEST = NS_URI_SUBSCRIPTIONS + "/subscribe";
	
	private static final String UNSUBSCRIBE_ALL_REQUEST = NS_URI_SUBSCRIPTIONS + "/unsubscribeall";
	
	private final ISubscriptionsService service;

	@Autowired
	public SubscriptionsServiceController(ISubscriptionsService subscriptionsService) {
		this.service = subscriptionsService;
	}

	@RequestMapping(value=SUBSCRIBE_REQUEST,method=RequestMethod.POST)
	public @ResponseBody SubscribeResponse handleSubscribeRequest(@RequestBody final SubscribeRequest request) throws D2fsException{
		final SubscribeResponse response = new SubscribeResponse();
		try {
			// The config name is forwarded together with the id, and the service's return value is
			// reported as it is, not derived here.
			response.setSuccess(this.service.subscribe(request.getContext(), request.getId(), request.getConfigname()));
		} catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}
		return response;
	}	
	
	@RequestMapping(value=UNSUBSCRIBE_ALL_REQUEST,method=RequestMethod.POST)
	public @ResponseBody UnsubscribeAllResponse handleUnsubscribeAllRequest(@RequestBody final UnsubscribeAllRequest request) throws D2fsException{
		final UnsubscribeAllResponse response = new UnsubscribeAllResponse();
		try {
			// Takes no config name, unlike subscribe; only the context and id reach
			// unsubscribeAll.
			response.setSuccess(this.service.unsubscribeAll(request.getContext(), request.getId()));
		} catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}
		return response;
	}	
}
