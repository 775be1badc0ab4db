/*
 * Serves one SOAP operation: the handler forwards the request's context, id, detail name and
 * attributes to the injected IDetailsService and puts the returned items into the response's doc
 * items. A D2fsException is logged and rethrown. Any other exception is logged, and the response
 * goes back with no doc items set.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDetailsService;
import com.emc.d2fs.services.details_service.GetDetailContentRequest;
import com.emc.d2fs.services.details_service.GetDetailContentResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class DetailsServiceEndpoint extends AbstractEndpoint {
	
	private static final String NS_URI_DETAIL = "http://www.emc.com/d2fs/services/details_service";
	
	/**
	 * Spring WS routes a getDetailContentRequest element in NS_URI_DETAIL to the handler below,
	 * whatever that method is called in Java.
	 */
	private static final String GET_DETAIL_CONTENT = "getDetailContentRequest";
	
	private final IDetailsService service;

	@Autowired
	public DetailsServiceEndpoint(IDetailsService detailsService) {
		this.service = detailsService;
	}
	
	@PayloadRoot(namespace = NS_URI_DETAIL, localPart = GET_DETAIL_CONTENT)
	@ResponsePayload
	public GetDetailContentResponse handleGetContentRequest(@RequestPayload GetDetailContentRequest request) throws D2fsException {
		GetDetailContentResponse response = new GetDetailContentResponse();
		try {
			// The detail name tells the service which detail to load for the object identified by
			// id, and the returned items are stored as they come back.
			response.setDocItems(
				service.getDetailContent(
					request.getContext(), 
					request.getId(), 
					request.getDetailName(), 
					request.getAttributes()));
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
