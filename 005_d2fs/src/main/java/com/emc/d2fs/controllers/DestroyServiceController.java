/*
 * Exposes the destroy operations over HTTP. Each handler takes the request body, passes its
 * context, id or ids and attributes to the injected IDestroyService, and stores the service result
 * in a new response object. Destroy and destroy-all are bound to DELETE, while the dialog check is
 * bound to POST. Every handler logs failures and rethrows D2fsException, but the handlers differ
 * in which other exceptions reach the caller.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDestroyService;
import com.emc.d2fs.services.destroy_service.DestroyAllRequest;
import com.emc.d2fs.services.destroy_service.DestroyAllResponse;
import com.emc.d2fs.services.destroy_service.DestroyRequest;
import com.emc.d2fs.services.destroy_service.DestroyResponse;
import com.emc.d2fs.services.destroy_service.IsDialogRequiredRequest;
import com.emc.d2fs.services.destroy_service.IsDialogRequiredResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class DestroyServiceController extends AbstractController
{
	private static final String NS_URI_DESTROY = "/destroy";

	/**
	 * Each path is built from the shared prefix, so /destroy/handleDestroy and
	 * /destroy/handleDestroyAll differ only in their last segment, and changing the prefix moves
	 * all three routes.
	 */
	private static final String HANDLE_DESTROY = NS_URI_DESTROY
			+ "/handleDestroy";
	private static final String HANDLE_DESTROY_ALL = NS_URI_DESTROY
			+ "/handleDestroyAll";
	private static final String HANDLE_IS_DIALOG_REQUIRED = NS_URI_DESTROY
			+ "/handleIsDialogRequired";

	private final IDestroyService service;

	@Autowired
	public DestroyServiceController(IDestroyService destroyService)
	{
		this.service = destroyService;
	}

	/**
	 * This route is bound to HTTP DELETE but still reads a request body, so the client must send
	 * the payload in the DELETE body for the context, id and attributes to be filled.
	 */
	@RequestMapping(value = HANDLE_DESTROY, method = RequestMethod.DELETE)
	public @ResponseBody DestroyResponse handleDestroyRequest(
			@RequestBody DestroyRequest request) throws D2fsException
	{
		DestroyResponse response = new DestroyResponse();

		try
		{
			response.setDestroyresult(service.destroy(request.getContext(),
					request.getId(), request.getAttributes()));
		} catch (Exception e)
		{
			// D2fsException and runtime exceptions reach the caller; any other exception is logged
			// and swallowed, and the empty response is still returned.
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
		}

		return response;
	}

	@RequestMapping(value = HANDLE_DESTROY_ALL, method = RequestMethod.DELETE)
	public @ResponseBody DestroyAllResponse handleDestroyAllRequest(
			@RequestBody DestroyAllRequest request) throws D2fsException
	{
		DestroyAllResponse response = new DestroyAllResponse();

		try
		{
			response.setDestroyresult(service.destroyAll(request.getContext(),
					request.getIds(), request.getAttributes()));
		} catch (Exception e)
		{
			LOG.error("{}", e);
			// Unlike the single destroy, only D2fsException is rethrown here; a runtime exception
			// from the service is logged and the response goes back with no destroy result set.
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;
	}

	@RequestMapping(value = HANDLE_IS_DIALOG_REQUIRED, method = RequestMethod.POST)
	public @ResponseBody IsDialogRequiredResponse handleIsDialogRequiredRequest(
			@RequestBody IsDialogRequiredRequest request) throws D2fsException
	{
		IsDialogRequiredResponse response = new IsDialogRequiredResponse();

		try
		{
			// Only the context and id are forwarded, with no attributes, and this route is POST
			// rather than DELETE.
			response.setResult(service.isDialogRequired(request.getContext(),
					request.getId()));
		} catch (Exception e)
		{
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}
		return response;
	}
}
