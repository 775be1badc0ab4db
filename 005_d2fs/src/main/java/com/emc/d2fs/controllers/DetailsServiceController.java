/*
 * Serves detail content for an object through two POST routes. Both routes call
 * IDetailsService.getDetailContent and wrap the returned items in a GetDetailContentResponse. One
 * route reads everything, including the detail name, from the request body. The other takes the
 * detail name and id from the URL and only the context from the body. Only D2fsException
 * propagates; other failures are logged and an empty response is returned.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDetailsService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.services.details_service.GetDetailContentRequest;
import com.emc.d2fs.services.details_service.GetDetailContentResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class DetailsServiceController extends AbstractController
{
	// Details Service
	private static final String NS_URI_DETAIL = "/details";
	private static final String GET_DETAIL_CONTENT = NS_URI_DETAIL
			+ "/getDetailContent";
	/**
	 * This template has two segments after /details, so POST /details/foo/123 yields detailName
	 * "foo" and id "123". The literal /details/getDetailContent has a single segment, so it never
	 * matches this template.
	 */
	private static final String GET_DETAIL_BY_ID = NS_URI_DETAIL
			+ "/{detail_name}/{id}";

	private final IDetailsService service;

	@Autowired
	public DetailsServiceController(IDetailsService detailsService)
	{
		this.service = detailsService;
	}

	@RequestMapping(value = GET_DETAIL_CONTENT, method = RequestMethod.POST)
	public @ResponseBody GetDetailContentResponse handleGetContentRequest(
			@RequestBody GetDetailContentRequest request) throws D2fsException
	{
		GetDetailContentResponse response = new GetDetailContentResponse();

		try
		{
			response.setDocItems(service.getDetailContent(request.getContext(),
					request.getId(), request.getDetailName(),
					request.getAttributes()));
		} catch (Exception e)
		{
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}
		return response;
	}
	@RequestMapping(value = GET_DETAIL_BY_ID, method = RequestMethod.POST)
	public @ResponseBody GetDetailContentResponse handleGetContentRequest(
	  @RequestBody Context context,@PathVariable("detail_name") String detailName,@PathVariable("id") String id ,@PathVariable(value = "attributes", required = false) List<Attribute> attributes) throws D2fsException
	{
		GetDetailContentResponse response = new GetDetailContentResponse();

		try
		{
			// The arguments are reordered to the service's id-before-detail-name order, which is
			// the same order the body-based handler uses.
			response.setDocItems(service.getDetailContent(context, id, detailName, attributes));
		} catch (Exception e)
		{
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}
		return response;
	}
}
