/*
 * Receives SOAP payloads for the move, copy, link, paste and folder-structure paste operations,
 * passes each request's fields to the injected IMoveService and wraps the service's result in the
 * matching response object. Spring WS picks a handler by matching the namespace and local name of
 * the payload's root element against the constants below, so method names play no part in routing.
 * The handlers differ in how failures reach the client: move reports them inside the response,
 * link lets only D2fsException escape, and the other three let both D2fsException and runtime
 * exceptions escape.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IMoveService;
import com.emc.d2fs.services.move_service.CopyRequest;
import com.emc.d2fs.services.move_service.CopyResponse;
import com.emc.d2fs.services.move_service.LinkRequest;
import com.emc.d2fs.services.move_service.LinkResponse;
import com.emc.d2fs.services.move_service.MoveRequest;
import com.emc.d2fs.services.move_service.MoveResponse;
import com.emc.d2fs.services.move_service.PasteFolderStructureRequest;
import com.emc.d2fs.services.move_service.PasteFolderStructureResponse;
import com.emc.d2fs.services.move_service.PasteRequest;
import com.emc.d2fs.services.move_service.PasteResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Exposes WS services of MOVE service. Delegates service invocations
 * to <code>IMoveService</code> bean, in order to keep endpoint as 
 * much thin as possible. 
 * 
 * @see IMoveService
 *
 */
@Endpoint
public class MoveServiceEndpoint extends AbstractEndpoint {
	
	/**
	 * Namespace shared by every handler in this class; it and the local-part constants below must
	 * equal the root element names in the service schema, or incoming requests find no handler.
	 */
	private static final String NS_URI_MOVE = "http://www.emc.com/d2fs/services/move_service";
	
	private static final String MOVE = "moveRequest";
	
	private static final String COPY = "copyRequest";
	
	private static final String LINK = "linkRequest";
	
	private static final String PASTE = "pasteRequest";
	
	private static final String PASTE_FOLDER_STRUCTURE = "pasteFolderStructureRequest";
	
	/**
	 * Set once through constructor injection; the endpoint keeps no other state, so everything
	 * about a call lives in its own request and response objects.
	 */
	private final IMoveService service;
	
	@Autowired
	public MoveServiceEndpoint(IMoveService moveService) {
		service = moveService;
	}
	
	@PayloadRoot(namespace = NS_URI_MOVE, localPart = MOVE)
	@ResponsePayload
	public MoveResponse handleMoveRequest(@RequestPayload MoveRequest request) throws D2fsException {
		MoveResponse response = new MoveResponse();
		
		// Every exception is caught here, so a failed move still returns a normal response whose
		// success flag was never set and whose error field carries the message.
		try {
			response.setSuccess(service.move(
					request.getContext(), 
					request.getTargetId(), 
					request.getSourceId(), 
					request.getChildIds()));
		} catch(Exception e) {
			// getMessage can return null, for example for an exception created without a message,
			// in which case the error field is set to null.
			response.setError(e.getMessage());
			LOG.error("{}", e);
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_MOVE, localPart = COPY)
	@ResponsePayload
	public CopyResponse handleCopyRequest(@RequestPayload CopyRequest request) throws D2fsException {
		CopyResponse response = new CopyResponse();
		
		try {
			// The returned ids are set as they are, so a null result from the service passes
			// through without error, unlike the list-appending handlers below.
			response.setOids(service.copy(
					request.getContext(), 
					request.getTargetId(), 
					request.getChildIds()));
		} catch(Exception e) {
			// D2fsException and runtime exceptions reach the framework as a fault; both are logged
			// before being rethrown.
			LOG.error("{}", e);
			if (e instanceof D2fsException) {				
				throw (D2fsException) e;
			}
			// A checked exception other than D2fsException fails both tests and falls through, so
			// the client gets an empty response with no oids.
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
		}
		return response;
	}
	
	/**
	 * Overloads handleCopyRequest by parameter type; Spring WS routes on the annotation, so this
	 * method serves link requests.
	 */
	@PayloadRoot(namespace = NS_URI_MOVE, localPart = LINK)
	@ResponsePayload
	public LinkResponse handleCopyRequest(@RequestPayload LinkRequest request) throws D2fsException {
		LinkResponse response = new LinkResponse();
		
		try {
			response.setSuccess(service.link(
					request.getContext(), 
					request.getTargetId(), 
					request.getChildIds()));
		} catch(Exception e) {
			LOG.error("{}", e);
			// Only D2fsException is rethrown here; a runtime exception from the service is logged
			// and swallowed, and the response goes back with success unset.
			if (e instanceof D2fsException) {				
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_MOVE, localPart = PASTE)
	@ResponsePayload
	public PasteResponse handlePasteRequest(@RequestPayload PasteRequest request) throws D2fsException {
		PasteResponse response = new PasteResponse();
		
		try {
			// The service result is appended to the response's list, so a null result would throw
			// here and be rethrown to the framework as a fault.
			response.getAttributes().addAll(service.paste(
					request.getContext(),
					request.getTargetId(),
					request.getOperation(),
					request.getSourceContext(),
					request.getSourceId(),
					request.getObjectIds(),
					request.getAttributes()));
		} catch(Exception e) {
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
	
	@PayloadRoot(namespace = NS_URI_MOVE, localPart = PASTE_FOLDER_STRUCTURE)
	@ResponsePayload
	public PasteFolderStructureResponse handlePasteStructureRequest(
			@RequestPayload PasteFolderStructureRequest request) throws D2fsException {
		PasteFolderStructureResponse response = new PasteFolderStructureResponse();
		
		try {
			// A null list from pasteFolderStructure makes addAll throw inside the try; that
			// exception is a runtime exception and so is rethrown by the checks below.
			response.getAttributes().addAll(service.pasteFolderStructure(
					request.getContext(), 
					request.getSourceContext(), 
					request.getMasterId(), 
					request.getFolderId(), 
					request.getConfigName(), 
					request.getAttributes()));
		} catch (Exception e) {			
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
