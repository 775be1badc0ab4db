/*
 * Routes two SOAP reference-service requests to IReferenceService: adding a reference, whose
 * result is a link id, and asking whether a dialog is required. The add handler lets D2fsException
 * and runtime exceptions propagate, while the dialog check propagates only D2fsException and
 * otherwise returns a response whose result was never set. Both build a fresh response per call
 * and keep no state besides the injected service.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IReferenceService;
import com.emc.d2fs.services.reference_service.AddReferenceRequest;
import com.emc.d2fs.services.reference_service.AddReferenceResponse;
import com.emc.d2fs.services.reference_service.IsDialogRequiredRequest;
import com.emc.d2fs.services.reference_service.IsDialogRequiredResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class ReferenceServiceEndpoint extends AbstractEndpoint {
	
	/**
	 * Both handlers register under this namespace; it and the two local-part constants must match
	 * the root element names in the reference schema.
	 */
	private static final String NS_URI_REFERENCE = "http://www.emc.com/d2fs/services/reference_service";
	
	private static final String ADD = "addReferenceRequest";
	
	private static final String IS_DIALOG_REQUIRED = "isDialogRequiredRequest";
	
	private final IReferenceService service;
	
	@Autowired
	public ReferenceServiceEndpoint(IReferenceService referenceService) {
		service = referenceService;
	}
	
	@PayloadRoot(namespace = NS_URI_REFERENCE, localPart = ADD)
	@ResponsePayload
	public AddReferenceResponse handleAddReferenceRequest(@RequestPayload AddReferenceRequest request) throws D2fsException {
		AddReferenceResponse response = new AddReferenceResponse();
		
		try {
			// All six request fields are passed in the order the service signature takes them, and
			// the returned link id is set without any check, so null passes through.
			response.setLinkId(service.addReference(
					request.getContext(), 
					request.getId(), 
					request.getTargetContext(), 
					request.getTargetFolderId(), 
					request.getBindingRule(), 
					request.getBindingValue()));
		} catch(Exception e) {
			// D2fsException and runtime exceptions are rethrown; other exceptions are logged and an
			// empty response without a link id is returned.
			LOG.error("{}", e);
			if (e instanceof D2fsException) {				
				throw (D2fsException) e;
			}
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_REFERENCE, localPart = IS_DIALOG_REQUIRED)
	@ResponsePayload
	public IsDialogRequiredResponse handleIsDialogRequiredRequest(@RequestPayload IsDialogRequiredRequest request) throws D2fsException {
		IsDialogRequiredResponse response = new IsDialogRequiredResponse();
		
		try {
			// Only D2fsException escapes here; a runtime exception is logged and the response is
			// returned with its result left at the default.
			response.setResult(service.isDialogRequired(request.getContext(), request.getId()));
		} catch(Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {				
				throw (D2fsException) e;
			}
		}
		return response;
	}
}
