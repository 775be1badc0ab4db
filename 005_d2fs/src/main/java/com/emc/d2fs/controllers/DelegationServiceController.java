package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDelegationService;
import com.emc.d2fs.services.delegation_service.ApplyDelegationRequest;
import com.emc.d2fs.services.delegation_service.ApplyDelegationResponse;
import com.emc.d2fs.services.delegation_service.DeleteDelegationRequest;
import com.emc.d2fs.services.delegation_service.DeleteDelegationResponse;
import com.emc.d2fs.services.delegation_service.UndoDelegationRequest;
import com.emc.d2fs.services.delegation_service.UndoDelegationResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class DelegationServiceController extends AbstractController
{
	// Delegation Service
	private static final String NS_URI_DELEGATION = "/delegation";
	/**
	 * Every delegation path sits under the "/delegation" prefix, so changing NS_URI_DELEGATION
	 * moves all three endpoints at once.
	 */
	private static final String APPLY_DELEGATION = NS_URI_DELEGATION
			+ "/applyDelegation";
	private static final String UNDO_DELEGATION = NS_URI_DELEGATION
			+ "/undoDelegation";
	private static final String DELETE_DELEGATION = NS_URI_DELEGATION
			+ "/deleteDelegation";

	private final IDelegationService service;

	@Autowired
	public DelegationServiceController(IDelegationService delegationService)
	{
		this.service = delegationService;
	}

	/**
	 * Apply delegation request
	 * 
	 * @param request
	 * @return
	 * @throws D2fsException
	 */

	@RequestMapping(value = APPLY_DELEGATION, method = RequestMethod.POST)
	public @ResponseBody ApplyDelegationResponse handleApplyDelegationRequest(
			@RequestBody ApplyDelegationRequest request) throws D2fsException
	{
		ApplyDelegationResponse response = new ApplyDelegationResponse();

		try
		{
			// The service result is stored only when the call returns; on a checked exception other
			// than D2fsException the client receives the response object with its result unset.
			response.setResult(service.applyDelegation(request.getContext(),
					request.getId(), request.getAttributes()));
		} catch (Exception e)
		{
			// Any exception is logged here; a D2fsException or runtime exception is rethrown, and
			// every other failure falls through to an empty response with no result set.
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
		}
		return response;
	}

	/**
	 * Undo delegation request
	 * 
	 * @param request
	 * @return
	 * @throws D2fsException
	 */
	@RequestMapping(value = UNDO_DELEGATION, method = RequestMethod.POST)
	public @ResponseBody UndoDelegationResponse handleUndoDelegationRequest(
			@RequestBody UndoDelegationRequest request) throws D2fsException
	{

		UndoDelegationResponse response = new UndoDelegationResponse();
		try
		{
			response.setResult(service.undoDelegation(request.getContext(),
					request.getId(), request.getAttributes()));
		} catch (Exception e)
		{
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}
		return response;
	}

	/**
	 * Delete delegation request
	 * 
	 * @param request
	 * @return
	 * @throws D2fsException
	 */
	@RequestMapping(value = DELETE_DELEGATION, method = RequestMethod.POST)
	public @ResponseBody DeleteDelegationResponse handleUndoDelegationRequest(
			@RequestBody DeleteDelegationRequest request) throws D2fsException
	{

		DeleteDelegationResponse response = new DeleteDelegationResponse();
		try
		{
			// Context, id and attributes are passed through unchanged, so any null checks fall to
			// the service.
			response.setResult(service.deleteDelegation(request.getContext(),
					request.getId(), request.getAttributes()));
		} catch (Exception e)
		{
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}
		return response;
	}
}
