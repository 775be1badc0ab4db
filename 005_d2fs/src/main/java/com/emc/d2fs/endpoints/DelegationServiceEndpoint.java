/*
 * Routes delegation SOAP requests in the delegation_service namespace to the injected
 * IDelegationService. Each of the three handlers passes the request's context, id and attributes
 * to one service method and stores the returned value as the response result. Every failure is
 * logged and a D2fsException is rethrown. Only the apply handler also rethrows runtime exceptions;
 * undo and delete answer those with a response that has no result.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDelegationService;
import com.emc.d2fs.services.delegation_service.ApplyDelegationRequest;
import com.emc.d2fs.services.delegation_service.ApplyDelegationResponse;
import com.emc.d2fs.services.delegation_service.DeleteDelegationRequest;
import com.emc.d2fs.services.delegation_service.DeleteDelegationResponse;
import com.emc.d2fs.services.delegation_service.UndoDelegationRequest;
import com.emc.d2fs.services.delegation_service.UndoDelegationResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class DelegationServiceEndpoint extends AbstractEndpoint {

	private static final String NS_URI_DELEGATION = "http://www.emc.com/d2fs/services/delegation_service";
	
	/**
	 * Local names of the request root elements; for example, an undoDelegationRequest element in
	 * NS_URI_DELEGATION is routed to handleUndoDelegationRequest.
	 */
	private static final String APPLY_DELEGATION = "applyDelegationRequest";
	private static final String UNDO_DELEGATION = "undoDelegationRequest";
	private static final String DELETE_DELEGATION = "deleteDelegationRequest";
	
	/**
	 * Injected once by Spring through the constructor and used by all three handlers; the endpoint
	 * keeps no other state.
	 */
	private final IDelegationService service;

	@Autowired
	public DelegationServiceEndpoint(IDelegationService delegationService) {
		this.service = delegationService;
	}
	
	@PayloadRoot(namespace = NS_URI_DELEGATION, localPart = APPLY_DELEGATION)
	@ResponsePayload
	public ApplyDelegationResponse handleApplyDelegationRequest(@RequestPayload ApplyDelegationRequest request) throws D2fsException {
		ApplyDelegationResponse response = new ApplyDelegationResponse();
		try {
			response.setResult(service.applyDelegation(request.getContext(), request.getId(), request.getAttributes()));
		}
		catch (Exception e) {
			// A D2fsException or a runtime exception is rethrown and reaches the client as a fault.
			// Any other exception is only logged, and the response is returned with no result set.
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				// throw exception
				throw (D2fsException)e;
			}
			if (e instanceof RuntimeException) {
				throw (RuntimeException)e;
			}
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_DELEGATION, localPart = UNDO_DELEGATION)
	@ResponsePayload
	public UndoDelegationResponse handleUndoDelegationRequest(@RequestPayload UndoDelegationRequest request) throws D2fsException {
		UndoDelegationResponse response = new UndoDelegationResponse();
		try {
			// A runtime exception from undoDelegation is logged and swallowed, and the caller
			// receives a response with no result.
			response.setResult(service.undoDelegation(request.getContext(), request.getId(), request.getAttributes()));
		}
		catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				// throw exception
				throw (D2fsException)e;
			}
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_DELEGATION, localPart = DELETE_DELEGATION)
	@ResponsePayload
	public DeleteDelegationResponse handleDeleteDelegationRequest(@RequestPayload DeleteDelegationRequest request) throws D2fsException {
		DeleteDelegationResponse response = new DeleteDelegationResponse();
		try {
			// Same arguments as apply and undo; only a D2fsException from deleteDelegation reaches
			// the caller as a fault.
			response.setResult(service.deleteDelegation(request.getContext(), request.getId(), request.getAttributes()));
		}
		catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				// throw exception
				throw (D2fsException)e;
			}
		}
		return response;
	}

}
