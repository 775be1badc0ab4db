/*
 * Exposes hyperlink operations on PDF content as POST endpoints under /hyperlink. Each handler
 * reads a JSON request body, passes its context, id and other fields to the one injected
 * IHyperlinkService, and writes the service result into a new response object. The four handlers
 * that need a base URL set it on the shared service and then call the service, both inside one
 * synchronized block on that instance, so the pair runs as a unit per request. Every handler logs
 * a caught exception and rethrows a D2fsException. Some also rethrow runtime exceptions, while the
 * rest return the response as it stood before the failure.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IHyperlinkService;
import com.emc.d2fs.services.hyperlink_service.CancelCheckoutPdfFileRequest;
import com.emc.d2fs.services.hyperlink_service.CancelCheckoutPdfFileResponse;
import com.emc.d2fs.services.hyperlink_service.CheckoutPdfFileRequest;
import com.emc.d2fs.services.hyperlink_service.CheckoutPdfFileResponse;
import com.emc.d2fs.services.hyperlink_service.CreateHyperlinkRequest;
import com.emc.d2fs.services.hyperlink_service.CreateHyperlinkResponse;
import com.emc.d2fs.services.hyperlink_service.DeleteHyperlinkRequest;
import com.emc.d2fs.services.hyperlink_service.DeleteHyperlinkResponse;
import com.emc.d2fs.services.hyperlink_service.GetCheckinPdfFileUrlsRequest;
import com.emc.d2fs.services.hyperlink_service.GetCheckinPdfFileUrlsResponse;
import com.emc.d2fs.services.hyperlink_service.GetDestinationUrlsRequest;
import com.emc.d2fs.services.hyperlink_service.GetDestinationUrlsResponse;
import com.emc.d2fs.services.hyperlink_service.SetDestinationVersionRequest;
import com.emc.d2fs.services.hyperlink_service.SetDestinationVersionResponse;
import com.emc.d2fs.services.hyperlink_service.ShiftDestinationPageRequest;
import com.emc.d2fs.services.hyperlink_service.ShiftDestinationPageResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 *         <p>
 *         Hyperlink services definition.
 *         </p>
 *
 */
@Controller
public class HyperlinkServiceController extends AbstractController {
	/**
	 * Prefix of every route in this controller; each constant below appends one operation name, so
	 * CREATE_HYPERLINK is "/hyperlink/createHyperlink".
	 */
	private static final String NS_URI_HYPERLINK = "/hyperlink";
	private static final String CREATE_HYPERLINK = NS_URI_HYPERLINK + "/createHyperlink";
	private static final String SHIFT_DEST = NS_URI_HYPERLINK + "/shiftDestinationPage";
	private static final String DELETE_HYPERLINK = NS_URI_HYPERLINK + "/deleteHyperlink";
	private static final String SET_DESTVERSION = NS_URI_HYPERLINK + "/setDestinationVersion";
	private static final String CANCEL_CHECKOUT_PDF_FILE = NS_URI_HYPERLINK + "/cancelCheckoutPdfFile";
	private static final String GET_DESTURLS = NS_URI_HYPERLINK + "/getDestinationUrls";
	private static final String GET_CHECKIN_PDF_FILEURLS = NS_URI_HYPERLINK + "/getCheckinPdfFileUrls";
	private static final String CHECKOUT_PDF_FILE = NS_URI_HYPERLINK + "/checkoutPdfFile";
	
	/**
	 * One service instance serves all requests to this controller. The base URL set on it is
	 * shared state, which is why the handlers that depend on it lock the instance.
	 */
	private final IHyperlinkService service;

	@Autowired
	public HyperlinkServiceController(IHyperlinkService hyperlinkService) {
		this.service = hyperlinkService;
	}
	
	/**
	 * Returns the hyperlink URLs the service produces for the object id; the list is left empty
	 * when a non-D2fs exception is swallowed.
	 */
	@RequestMapping(value=GET_DESTURLS, method=RequestMethod.POST)
	@ResponseBody
	public GetDestinationUrlsResponse handleGetDestUrls(@RequestBody GetDestinationUrlsRequest request) throws D2fsException {
		GetDestinationUrlsResponse response = new GetDestinationUrlsResponse();		
		try {
			// Locking on the service keeps another request from replacing the base URL between
			// setBaseUrl and the call that uses it; the lock is held only for these two steps.
			synchronized (service) {
				service.setBaseUrl(request.getBaseUrl());
				response.getHyperlinkUrls().addAll(service.getDestinationUrls(request.getContext(), request.getId(), request.getAttributes()));
			}
		} catch (Exception e) {
			// Only a D2fsException leaves this handler; a runtime or other exception ends here, so
			// the caller gets an empty URL list instead of an error.
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException) e;
			}
		}
		
		return response;
	}
	
	/**
	 * Checks out the PDF of the given id and returns the attribute list the service reports.
	 */
	@RequestMapping(value=CHECKOUT_PDF_FILE, method=RequestMethod.POST)
	@ResponseBody
	public CheckoutPdfFileResponse handleCheckout(@RequestBody CheckoutPdfFileRequest request) throws D2fsException {
		CheckoutPdfFileResponse response = new CheckoutPdfFileResponse();		
		try {
			synchronized (service) {
				service.setBaseUrl(request.getBaseUrl());
				// If the service throws partway through, the attribute list stays empty and the
				// D2fsException or runtime exception reaches the caller.
				response.getAttributes().addAll(service.checkoutPdfFile(request.getContext(), request.getId(), request.getAttributes()));
			}
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException) e;
			}
			// Unchecked exceptions are rethrown unchanged so they reach the caller; any other
			// checked exception falls through to the empty response.
			if(e instanceof RuntimeException){
				throw (RuntimeException) e;
			}
		}
		
		return response;
	}
	
	/**
	 * Returns the check-in URLs for the PDF under the same base-URL lock as the other
	 * URL-producing handlers, and like handleGetDestUrls swallows everything but a D2fsException.
	 */
	@RequestMapping(value=GET_CHECKIN_PDF_FILEURLS, method=RequestMethod.POST)
	@ResponseBody
	public GetCheckinPdfFileUrlsResponse handleGetCheckinUrls(@RequestBody GetCheckinPdfFileUrlsRequest request) throws D2fsException {
		GetCheckinPdfFileUrlsResponse response = new GetCheckinPdfFileUrlsResponse();		
		try {
			synchronized (service) {
				service.setBaseUrl(request.getBaseUrl());
				response.getCheckinUrls().addAll(service.getCheckinPdfFileUrls(request.getContext(), request.getId(), request.getAttributes()));
			}
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException) e;
			}
		}
		
		return response;
	}
	
	/**
	 * Creates a hyperlink and returns its URL; if a checked non-D2fs exception is swallowed,
	 * setUrl is never called on the response.
	 */
	@RequestMapping(value=CREATE_HYPERLINK, method=RequestMethod.POST)
	@ResponseBody
	public CreateHyperlinkResponse handleCreateHyperlink(@RequestBody CreateHyperlinkRequest request) throws D2fsException {
		CreateHyperlinkResponse response = new CreateHyperlinkResponse();		
		try {
			synchronized (service) {
				service.setBaseUrl(request.getBaseUrl());
				response.setUrl(service.createHyperlink(request.getContext(), request.getId(), request.getAttributes()));
			}
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException) e;
			}
			if(e instanceof RuntimeException){
				throw (RuntimeException) e;
			}
		}		
		return response;
	}
	
	/**
	 * Unlike the handlers above, this one and the next three neither set a base URL nor lock the
	 * service; they pass the request fields straight to it.
	 */
	@RequestMapping(value=DELETE_HYPERLINK, method=RequestMethod.POST)
	@ResponseBody
	public DeleteHyperlinkResponse handleDeleteHyperlink(@RequestBody DeleteHyperlinkRequest request) throws D2fsException {
		DeleteHyperlinkResponse response = new DeleteHyperlinkResponse();	
		try {
			response.setResult(service.deleteHyperlink(request.getContext(), request.getId(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException) e;
			}
			if(e instanceof RuntimeException){
				throw (RuntimeException) e;
			}
		}		
		return response;
	}
	
	@RequestMapping(value=CANCEL_CHECKOUT_PDF_FILE, method=RequestMethod.POST)
	@ResponseBody
	public CancelCheckoutPdfFileResponse handleCancelCheckout(@RequestBody CancelCheckoutPdfFileRequest request) throws D2fsException {
		CancelCheckoutPdfFileResponse response = new CancelCheckoutPdfFileResponse();		
		try {
			// Cancelling needs only the context and id; the request attributes are not passed.
			response.setResult(service.cancelCheckoutPdfFile(request.getContext(), request.getId()));
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException) e;
			}
			if(e instanceof RuntimeException){
				throw (RuntimeException) e;
			}
		}	
		return response;
	}
	
	/**
	 * Sets the destination version; a runtime exception is logged and swallowed, so setResult is
	 * skipped and the response goes back without a result.
	 */
	@RequestMapping(value=SET_DESTVERSION, method=RequestMethod.POST)
	@ResponseBody
	public SetDestinationVersionResponse handleDestinationVersion(@RequestBody SetDestinationVersionRequest request) throws D2fsException {
		SetDestinationVersionResponse response = new SetDestinationVersionResponse();		
		try {
			response.setResult(service.setDestinationVersion(request.getContext(), request.getId(), request.getVersion()));
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException) e;
			}
		}	
		return response;
	}
	
	/**
	 * Passes the page shift and the orientation value from the request unchanged to the service;
	 * as with setDestinationVersion, only a D2fsException reaches the caller.
	 */
	@RequestMapping(value=SHIFT_DEST, method=RequestMethod.POST)
	@ResponseBody
	public ShiftDestinationPageResponse handleShiftDestPage(@RequestBody ShiftDestinationPageRequest request) throws D2fsException {
		ShiftDestinationPageResponse response = new ShiftDestinationPageResponse();		
		try {
			response.setResult(service.shiftDestinationPage(request.getContext(), request.getId(), request.getShiftPage(), request.getOrientationPageShifting()));
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException) e;
			}
		}	
		return response;
	}
	
}
