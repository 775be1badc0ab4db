package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IRenditionService;
import com.emc.d2fs.services.rendition_service.RemoveRenditionRequest;
import com.emc.d2fs.services.rendition_service.RemoveRenditionResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Exposes WS services of RENDITION service. Delegates service invocations
 * to <code>IRenditionService</code> bean, in order to keep endpoint as 
 * much thin as possible. 
 * 
 * @see IRenditionService
 * 
 **/
@Endpoint
public class RenditionServiceEndpoint extends AbstractEndpoint {
	
	/**
	 * Routing depends on this namespace matching the rendition service schema exactly.
	 */
	private static final String NS_URI_RENDITION = "http://www.emc.com/d2fs/services/rendition_service";
	
	private static final String REMOVE_RENDITION = "removeRenditionRequest";
	
	private final IRenditionService service;
	
	@Autowired
	public RenditionServiceEndpoint(IRenditionService renditionService) {
		service = renditionService;
	}
	
	/**
	 * Removes the rendition identified by the object and content ids, passing the extra attributes
	 * through to the service.
	 */
	@PayloadRoot(namespace = NS_URI_RENDITION, localPart = REMOVE_RENDITION)
	@ResponsePayload
	public RemoveRenditionResponse handleRemoveRenditionRequest(@RequestPayload RemoveRenditionRequest request) throws D2fsException {
		RemoveRenditionResponse response = new RemoveRenditionResponse();
		
		try {
			response.setRemoveRenditionResult(service.removeRendition(
					request.getContext(), 
					request.getObjectId(), 
					request.getContentId(), 
					request.getAttributes()));
		} catch(Exception e) {
			// D2fsException and runtime exceptions become a fault; other exceptions are logged
			// and an empty response with no removal result is returned.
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

}
