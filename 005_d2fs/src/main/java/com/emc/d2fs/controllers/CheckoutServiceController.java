/*
 * Exposes the checkout operations of ICheckoutService as seven POST endpoints under "/checkout",
 * each taking a JSON request body and returning a JSON response object. Every handler follows the
 * same steps: build an empty response, pass the request's context and target values to the
 * injected service, then copy the single returned value into the response. A D2fsException from
 * the service is logged and rethrown to the framework. Any other exception is logged, and the
 * response is returned without the service value set.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICheckoutService;
import com.emc.d2fs.services.checkout_service.CancelCheckoutAllRequest;
import com.emc.d2fs.services.checkout_service.CancelCheckoutAllResponse;
import com.emc.d2fs.services.checkout_service.CancelCheckoutRequest;
import com.emc.d2fs.services.checkout_service.CancelCheckoutResponse;
import com.emc.d2fs.services.checkout_service.CheckoutAsNewRequest;
import com.emc.d2fs.services.checkout_service.CheckoutAsNewResponse;
import com.emc.d2fs.services.checkout_service.CheckoutRequest;
import com.emc.d2fs.services.checkout_service.CheckoutResponse;
import com.emc.d2fs.services.checkout_service.GetCheckoutCountRequest;
import com.emc.d2fs.services.checkout_service.GetCheckoutCountResponse;
import com.emc.d2fs.services.checkout_service.TestCheckoutResponse;
import com.emc.d2fs.services.checkout_service.TestControlledPrintRequest;
import com.emc.d2fs.services.checkout_service.TestControlledPrintResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class CheckoutServiceController extends AbstractController {

	/**
	 * Prefix shared by all route constants below, so changing it moves every endpoint of this
	 * controller; for example CHECKOUT is "/checkout" + "/checkout", giving "/checkout/checkout".
	 */
	private final static String NS_URI_CHECKOUT = "/checkout";
	private final static String CHECKOUT = NS_URI_CHECKOUT + "/checkout";
	private final static String CHECKOUT_AS_NEW = NS_URI_CHECKOUT + "/checkoutAsNew";
	private final static String TEST_CHECKOUT = NS_URI_CHECKOUT + "/testcheckout";
	private final static String CANCEL_CHECKOUT = NS_URI_CHECKOUT + "/cancelcheckout";
	private final static String CANCEL_ALL_CHECKOUT = NS_URI_CHECKOUT + "/cancelallcheckout";
	private final static String COUNT_CHECKOUT = NS_URI_CHECKOUT + "/countcheckout";
	private final static String TEST_CONTROLLED_PRINT = NS_URI_CHECKOUT + "/testcontrolledprint";

	/**
	 * One service instance is injected through the constructor and shared by all requests, so the
	 * controller keeps no per-request state of its own.
	 */
	private final ICheckoutService service;

	@Autowired
	public CheckoutServiceController(final ICheckoutService checkoutService) {
		this.service = checkoutService;
	}

	@RequestMapping(value = CHECKOUT, method = RequestMethod.POST)
	public @ResponseBody
	CheckoutResponse handleCheckoutRequest(@RequestBody final CheckoutRequest request) throws D2fsException {

		// Created before the try block so it can still be returned when a non-D2fs exception is
		// caught below; in that case done keeps whatever value the new response object starts
		// with.
		CheckoutResponse response = new CheckoutResponse();
		try {
			boolean done = service.checkout(request.getContext(), request.getId());
			response.setDone(done);

		} catch (Exception e) {
			// Logging happens before the type check, so both rethrown and swallowed exceptions
			// appear in the log.
			LOG.error("{}", e);
			// D2fsException is the only checked type this method declares, so it is the only one
			// rethrown; the cast is needed because the catch clause types e as Exception.
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@RequestMapping(value = CHECKOUT_AS_NEW, method = RequestMethod.POST)
	public @ResponseBody
	CheckoutAsNewResponse handleCheckoutAsNewRequest(@RequestBody final CheckoutAsNewRequest request) throws D2fsException {

		CheckoutAsNewResponse response = new CheckoutAsNewResponse();
		try {
			boolean done = service.checkoutAsNew(request.getContext(), request.getId());
			response.setDone(done);

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	/**
	 * Takes CheckoutRequest as its body type, so a client sends the same JSON as for a real
	 * checkout; the service's string result is returned instead of a boolean.
	 */
	@RequestMapping(value = TEST_CHECKOUT, method = RequestMethod.POST)
	public @ResponseBody
	TestCheckoutResponse handleTestCheckoutRequest(@RequestBody final CheckoutRequest request) throws D2fsException {

		TestCheckoutResponse response = new TestCheckoutResponse();
		try {
			String result = service.testCheckout(request.getContext(), request.getId());
			response.setResult(result);

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@RequestMapping(value = CANCEL_CHECKOUT, method = RequestMethod.POST)
	public @ResponseBody
	CancelCheckoutResponse handleCancelCheckoutRequest(@RequestBody final CancelCheckoutRequest request) throws D2fsException {

		CancelCheckoutResponse response = new CancelCheckoutResponse();
		try {
			boolean done = service.cancelCheckout(request.getContext(), request.getId());
			response.setDone(done);

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

	@RequestMapping(value = CANCEL_ALL_CHECKOUT, method = RequestMethod.POST)
	public @ResponseBody
	CancelCheckoutAllResponse handleCancelAllCheckoutRequest(@RequestBody final CancelCheckoutAllRequest request) throws D2fsException {

		CancelCheckoutAllResponse response = new CancelCheckoutAllResponse();
		try {
			// Passes a collection of ids instead of one id, so a single request covers several
			// objects; the single done flag reports the outcome of the whole call.
			boolean done = service.cancelCheckoutAll(request.getContext(), request.getIds());
			response.setDone(done);

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@RequestMapping(value = COUNT_CHECKOUT, method = RequestMethod.POST)
	public @ResponseBody
	GetCheckoutCountResponse handleCountCheckoutRequest(@RequestBody final GetCheckoutCountRequest request) throws D2fsException {

		GetCheckoutCountResponse response = new GetCheckoutCountResponse();
		try {
			// Only the context is sent, and the service derives the count from it.
			int count = service.getNumberOfCheckoutDocument(request.getContext());
			response.setCount(count);

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@RequestMapping(value = TEST_CONTROLLED_PRINT, method = RequestMethod.POST)
	public @ResponseBody
	TestControlledPrintResponse handleTestControlledPrintRequest(@RequestBody final TestControlledPrintRequest request) throws D2fsException {

		TestControlledPrintResponse response = new TestControlledPrintResponse();
		try {
			// Also forwards the request's attributes, unlike the other checkout calls here, which
			// send only context and id.
			boolean result = service.testControlledPrint(request.getContext(), request.getId(), request.getAttributes());
			response.setResult(result);

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
}
