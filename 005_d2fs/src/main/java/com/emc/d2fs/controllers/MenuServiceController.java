/*
 * Serves menu definitions as POST endpoints under /menu. Each handler reads a JSON request
 * carrying context, id, type and attributes, asks the injected IMenuService for menu entries, and
 * copies them into the response's menu list. The three routes differ only in which service method
 * they call and in which exceptions they let through to the caller.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IMenuService;
import com.emc.d2fs.services.menu_service.GetFullMenusTypeRequest;
import com.emc.d2fs.services.menu_service.GetFullMenusTypeResponse;
import com.emc.d2fs.services.menu_service.GetMenuToolbarRequest;
import com.emc.d2fs.services.menu_service.GetMenuToolbarResponse;
import com.emc.d2fs.services.menu_service.GetMenusTypeRequest;
import com.emc.d2fs.services.menu_service.GetMenusTypeResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 *         <p>
 *         Menu services definition.
 *         </p>
 */
@Controller
public class MenuServiceController extends AbstractController {
	/**
	 * Route prefix; the three operation paths below are built by appending to it, for example
	 * "/menu/getMenuToolbar".
	 */
	private static final String NS_URI_MENU = "/menu";
	private static final String GET_MENUS_TYPE = NS_URI_MENU + "/getMenusType";
	private static final String GET_FULL_MENUS_TYPE = NS_URI_MENU + "/getFullMenusType";
	private static final String GET_MENU_TOOLBAR = NS_URI_MENU + "/getMenuToolbar";
	
	private final IMenuService service;

	@Autowired
	public MenuServiceController(IMenuService menuService) {
		this.service = menuService;
	}

	/**
	 * Handles /menu/getMenusType, returning the menus the service builds for the given type.
	 */
	@RequestMapping(value = GET_MENUS_TYPE, method = RequestMethod.POST)
	@ResponseBody
	public GetMenusTypeResponse handleGetContentRootRequest(@RequestBody GetMenusTypeRequest request) throws D2fsException {
		GetMenusTypeResponse response = new GetMenusTypeResponse();
		try {
			response.getMenus().addAll(service.getMenusContent(request.getContext(), request.getId(), request.getType(),
					request.getAttributes()));
		} catch (Exception e) {
			// A D2fsException or a runtime exception propagates. Any other failure is logged, and
			// the caller receives an empty menu list.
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
	 * Handles /menu/getFullMenusType. Unlike getMenusType it lets only a D2fsException out, so a
	 * runtime failure is logged and yields an empty menu list.
	 */
	@RequestMapping(value = GET_FULL_MENUS_TYPE, method = RequestMethod.POST)
	@ResponseBody
	public GetFullMenusTypeResponse handleGetFullMenusTypetRequest(@RequestBody GetFullMenusTypeRequest request) throws D2fsException {
		GetFullMenusTypeResponse response = new GetFullMenusTypeResponse();
		try {
			response.getMenus().addAll(service.getFullMenusContent(request.getContext(), request.getId(), request.getType(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException) e;
			}
		}
		return response;
	}	

	/**
	 * Handles /menu/getMenuToolbar and returns the toolbar entries for the given type, with the
	 * same D2fs-only rethrow as the full-menu route.
	 */
	@RequestMapping(value = GET_MENU_TOOLBAR, method = RequestMethod.POST)
	@ResponseBody
	public GetMenuToolbarResponse handleGetMenusForTypeRootRequest(@RequestBody GetMenuToolbarRequest request) throws D2fsException {
		GetMenuToolbarResponse response = new GetMenuToolbarResponse();		
		try {
			response.getMenus().addAll(service.getToolbarForType(request.getContext(), request.getId(), request.getType(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException) e;
			}
		}
		return response;
	}
}
