/*
 * Exposes move, copy, link, paste and folder-structure paste operations on repository objects as
 * POST endpoints, each forwarding to the injected IMoveService. Move, copy, link and paste each
 * have two routes. One route takes everything in a JSON request body; the other takes only a
 * Context in the body and the target and child ids from the URL. Paired routes reach the same
 * service method, so they differ mainly in how input arrives. Each handler logs a caught exception
 * and rethrows a D2fsException; copy and both paste handlers also rethrow runtime exceptions.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IMoveService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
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

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 *         <p>
 *         Move, copy, link & pasting services definition.
 *         </p>
 *
 */
@Controller
public class MoveServiceController extends AbstractController {
	/**
	 * Body routes match these exact paths, and the path-variant routes below extend them with ids,
	 * so "/copy" and "/copy/T1/C1" reach different handlers.
	 */
	private static final String NS_URI_MOVE = "/move";
	private static final String NS_URI_COPY = "/copy";
	private static final String NS_URI_LINK = "/link";
	private static final String NS_URI_PASTE = "/paste";
	private static final String NS_URI_PASTE_FOLDER_STRUCTURE = "/pasteFolderStructure";
	
	/**
	 * Path variant: the target and child ids travel in the URL, and only the Context goes in the
	 * body. For example, POST /copy/T1/C1 binds targetId "T1" and childIds "C1"; the move path
	 * also carries the source folder, POST /move/T1/S1/C1. The childIds value reaches the service
	 * as one unsplit string.
	 */
	private static final String MOVE_CHILDREN = NS_URI_MOVE + "/{targetId}/{sourceId}/{childIds}";
	private static final String COPY_CHILDREN = NS_URI_COPY + "/{targetId}/{childIds}";
	private static final String LINK_CHILDREN = NS_URI_LINK + "/{targetId}/{childIds}";
	/**
	 * The paste path route also reads a required operation query parameter and an optional
	 * sourceId parameter, as in POST /paste/T1/C1?operation=X.
	 */
	private static final String PAST_CHILDREN = NS_URI_PASTE + "/{targetId}/{childIds}";
	
	/**
	 * No handler here locks this instance or sets state on it before a call.
	 */
	private final IMoveService service;

	@Autowired
	public MoveServiceController(IMoveService moveService) {
		this.service = moveService;
	}

	/**
	 * Moves the children from the source folder to the target and returns the service's success
	 * value; a runtime exception is logged and swallowed, so setSuccess is skipped.
	 */
	@RequestMapping(value=NS_URI_MOVE, method=RequestMethod.POST)
	@ResponseBody
	public MoveResponse handleMoveRequest(@RequestBody   MoveRequest request) throws D2fsException {
		MoveResponse response = new MoveResponse();		
		try{
			response.setSuccess(service.move(request.getContext(), request.getTargetId(), request.getSourceId(), request.getChildIds()));
		}catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException) e;
			}
		}		
		return response;
	}
	
	/**
	 * The same move through the URL route; the body is deserialized as a bare Context rather than
	 * a MoveRequest.
	 */
	@RequestMapping(value=MOVE_CHILDREN, method=RequestMethod.POST)
	@ResponseBody
	public MoveResponse handleMoveRequest(@RequestBody Context context, 
										  @PathVariable("targetId") String targetId,
										  @PathVariable("sourceId") String sourceId,
										  @PathVariable("childIds") String childIds) throws D2fsException {
		MoveResponse response = new MoveResponse();		
		try{
			response.setSuccess(service.move(context, targetId, sourceId, childIds));
		}catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException) e;
			}
		}		
		return response;
	}
	
	/**
	 * Copies the children to the target and returns the object ids the service gives back; unlike
	 * move and link, runtime exceptions propagate here.
	 */
	@RequestMapping(value=NS_URI_COPY, method=RequestMethod.POST)
	@ResponseBody
	public CopyResponse handleCopyRequest(@RequestBody   CopyRequest request) throws D2fsException {
		CopyResponse response = new CopyResponse();		
		try{
			response.setOids(service.copy(request.getContext(), request.getTargetId(), request.getChildIds()));
		}catch (Exception e) {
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
	 * URL form of copy with the same error handling; childIds is passed on as the single
	 * path-segment string.
	 */
	@RequestMapping(value=COPY_CHILDREN, method=RequestMethod.POST)
	@ResponseBody
	public CopyResponse handleCopyRequest(@RequestBody Context context, 
										  @PathVariable("targetId") String targetId,
										  @PathVariable("childIds") String childIds) throws D2fsException {
		CopyResponse response = new CopyResponse();		
		try{
			response.setOids(service.copy(context, targetId, childIds));
		}catch (Exception e) {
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
	 * Links the children into the target; as with move, only a D2fsException reaches the caller.
	 */
	@RequestMapping(value=NS_URI_LINK, method=RequestMethod.POST)
	@ResponseBody
	public LinkResponse handleLinkRequest(@RequestBody   LinkRequest request) throws D2fsException {
		LinkResponse response = new LinkResponse();		
		try{
			response.setSuccess(service.link(request.getContext(), request.getTargetId(), request.getChildIds()));
		}catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException) e;
			}
		}		
		return response;
	}
	
	@RequestMapping(value=LINK_CHILDREN, method=RequestMethod.POST)
	@ResponseBody
	public LinkResponse handleLinkRequest(@RequestBody Context context, 
										  @PathVariable("targetId") String targetId,
										  @PathVariable("childIds") String childIds) throws D2fsException {

		LinkResponse response = new LinkResponse();		
		try{
			response.setSuccess(service.link(context, targetId, childIds));
		}catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException) e;
			}
		}		
		return response;
	}
	
	/**
	 * Pastes the listed objects into the target and returns the attributes the service produces.
	 * The body carries a separate source context and source id alongside the target context.
	 */
	@RequestMapping(value=NS_URI_PASTE, method=RequestMethod.POST)
	@ResponseBody
	public PasteResponse handlePasteRequest(@RequestBody   PasteRequest request) throws D2fsException {
		PasteResponse response = new PasteResponse();		
		try{
			response.getAttributes().addAll(service.paste(request.getContext(), request.getTargetId(),
					                                      request.getOperation(), request.getSourceContext(), 
					                                      request.getSourceId(), request.getObjectIds(), request.getAttributes()));
	}catch (Exception e) {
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
	 * sourceId is null when the query parameter is absent and is passed to the service as is.
	 */
	@RequestMapping(value=PAST_CHILDREN, method=RequestMethod.POST)
	@ResponseBody
	public PasteResponse handlePasteRequest(@RequestBody Context context, 
										  @PathVariable("targetId") String targetId, @RequestParam("operation") String operation,
										  @RequestParam(value = "sourceId", required = false) String sourceId, 
										  @PathVariable("childIds") String childIds,
										  @PathVariable(value = "attributes", required = false) List<Attribute> attributes) throws D2fsException {
		PasteResponse response = new PasteResponse();		
		try{
			// The path route pastes within the repository of its one context.
			response.getAttributes().addAll(service.paste(context, targetId, operation, context, sourceId, childIds, attributes));
	}catch (Exception e) {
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
	 * This operation has no URL form. It forwards the context, source context, master and folder
	 * ids, configuration name and attributes to pasteFolderStructure and returns the attributes it
	 * produces.
	 */
	@RequestMapping(value=NS_URI_PASTE_FOLDER_STRUCTURE, method=RequestMethod.POST)
	@ResponseBody
	public PasteFolderStructureResponse handlePasteStructureRequest(@RequestBody PasteFolderStructureRequest request) throws D2fsException {
		PasteFolderStructureResponse response = new PasteFolderStructureResponse();		
		try{
			response.getAttributes().addAll(service.pasteFolderStructure(request.getContext(), request.getSourceContext(), request.getMasterId(), 
					                                                     request.getFolderId(), request.getConfigName(), request.getAttributes()));
	}catch (Exception e) {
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
	
}
