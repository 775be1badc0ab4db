/*
 * Routes dialog operations to the injected IDialogService and wraps each result in its own
 * response type. Some handlers depend on a base URL: cancel, validate, get dialog, import URL and
 * export URL. These first set the base URL on the shared service and then make their call while
 * holding the service's monitor, so the two steps stay paired per request. Get-dialog also
 * gzip-compresses the dialog XML before returning it. Every handler logs exceptions and rethrows
 * only D2fsException; other failures yield a response with its payload unset.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDialogService;
import com.emc.d2fs.models.dialog.Dialog;
import com.emc.d2fs.services.dialog_service.CancelDialogRequest;
import com.emc.d2fs.services.dialog_service.CancelDialogResponse;
import com.emc.d2fs.services.dialog_service.GetDialogRequest;
import com.emc.d2fs.services.dialog_service.GetDialogResponse;
import com.emc.d2fs.services.dialog_service.GetExportValuesUrlRequest;
import com.emc.d2fs.services.dialog_service.GetExportValuesUrlResponse;
import com.emc.d2fs.services.dialog_service.GetImportValuesUrlRequest;
import com.emc.d2fs.services.dialog_service.GetImportValuesUrlResponse;
import com.emc.d2fs.services.dialog_service.GetLabelsRequest;
import com.emc.d2fs.services.dialog_service.GetLabelsResponse;
import com.emc.d2fs.services.dialog_service.GetOptionsRequest;
import com.emc.d2fs.services.dialog_service.GetOptionsResponse;
import com.emc.d2fs.services.dialog_service.GetTaxonomyRequest;
import com.emc.d2fs.services.dialog_service.GetTaxonomyResponse;
import com.emc.d2fs.services.dialog_service.IsMemberOfGroupRequest;
import com.emc.d2fs.services.dialog_service.IsMemberOfGroupResponse;
import com.emc.d2fs.services.dialog_service.ValidDialogRequest;
import com.emc.d2fs.services.dialog_service.ValidDialogResponse;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class DialogServiceController extends AbstractController
{
	// Dialog Service
	private static final String NS_URI_DIALOG = "/dialog";
	/**
	 * All routes share the /dialog prefix; for example, VALID_DIALOG resolves to
	 * /dialog/validDialog.
	 */
	private static final String VALID_DIALOG = NS_URI_DIALOG + "/validDialog";
	private static final String CANCEL_DIALOG = NS_URI_DIALOG + "/cancelDialog";
	private static final String GET_DIALOG = NS_URI_DIALOG + "/getDialog";
	private static final String GET_OPTIONS = NS_URI_DIALOG + "/getOptions";
	private static final String GET_TAXONOMY = NS_URI_DIALOG + "/getTaxonomy";
	private static final String GET_LABELS = NS_URI_DIALOG + "/getLabels";
	private static final String IS_MEMBER_OF_GROUP = NS_URI_DIALOG
			+ "/isMemberOfGroup";
	private static final String GET_EXPORT_VALUES_URL = NS_URI_DIALOG
			+ "/getExportValuesUrl";
	private static final String GET_IMPORT_VALUES_URL = NS_URI_DIALOG
			+ "/getImportValuesUrl";

	/**
	 * One service instance backs every request this controller handles, so the base URL set on it
	 * is shared mutable state. A handler that sets it must keep the lock for the call that follows
	 * as well.
	 */
	private final IDialogService service;

	@Autowired
	public DialogServiceController(IDialogService dialogService)
	{
		this.service = dialogService;
	}

	/**
	 * Cancel Server Dialog Request
	 * 
	 * @param request
	 * @return
	 * @throws D2fsException
	 */
	@RequestMapping(value = CANCEL_DIALOG, method = RequestMethod.POST)
	public @ResponseBody CancelDialogResponse handleCancelDialogRequest(
			@RequestBody CancelDialogRequest request) throws D2fsException
	{
		CancelDialogResponse response = new CancelDialogResponse();

		try
		{
			// Holding the lock across both steps stops a concurrent request from replacing the
			// base URL between setBaseUrl and cancelDialog. Because the lock is on the service
			// object itself, this also serializes against the other handlers that lock it.
			synchronized (service)
			{
				service.setBaseUrl(request.getBaseUrl());
				response.setDialog(service.cancelDialog(request.getContext(),
						request.getId(), request.getDialogName(),
						request.getAttributes()));
			}
		} catch (Exception e)
		{
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}
		return response;
	}

	/**
	 * Validate Server Dialog Request
	 * 
	 * @param request
	 * @return
	 * @throws D2fsException
	 */

	@RequestMapping(value = VALID_DIALOG, method = RequestMethod.POST)
	public @ResponseBody ValidDialogResponse handleValidDialogRequest(
			@RequestBody ValidDialogRequest request) throws D2fsException
	{
		ValidDialogResponse response = new ValidDialogResponse();

		try
		{
			// As with cancel, the base URL set here must be the one in effect when validDialog
			// runs.
			synchronized (service)
			{
				service.setBaseUrl(request.getBaseUrl());
				response.setDialog(service.validDialog(request.getContext(),
						request.getId(), request.getDialogName(),
						request.getAttributes()));
			}
		} catch (Exception e)
		{
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}
		return response;
	}

	/**
	 * Retrieve Server Dialog Request; the dialog XML content is returned
	 * gzip-compressed as XML data.
	 * 
	 * @param request
	 * @return
	 * @throws D2fsException
	 */

	@RequestMapping(value = GET_DIALOG, method = RequestMethod.POST)
	public @ResponseBody GetDialogResponse handleGetDialogRequest(
			@RequestBody GetDialogRequest request) throws D2fsException
	{
		// The response is created before the try so it can still be returned, with no dialog set,
		// when a non-D2fs exception is swallowed.
		GetDialogResponse response = new GetDialogResponse();

		try
		{
			Dialog dialog;
			// Only the service call is locked; the compression below runs outside the lock because
			// it touches only the returned dialog.
			synchronized (service)
			{
				service.setBaseUrl(request.getBaseUrl());
				dialog = service.getDialog(request.getContext(),
						request.getId(), request.getDialogName(),
						request.getAttributes());
			}

			// A null dialog from the service makes this line throw NullPointerException, which is
			// logged and leads to an empty response rather than an error.
			String dialogContent = dialog.getXmlContent();
			// When the XML is null, the dialog is returned unchanged and carries no compressed
			// data.
			if (dialogContent != null)
			{
				LOG.debug("XML Content: {}", dialogContent);
				LOG.debug("Size Before {}", dialogContent.length());
				// Encoding explicitly as UTF-8 keeps the gzip input independent of the platform
				// default charset. The UTF-8 byte count can exceed the character count logged
				// above.
				byte[] responseBodyBytes = dialogContent.getBytes("UTF-8");
				ByteArrayOutputStream result = new ByteArrayOutputStream();
				GZIPOutputStream out = new GZIPOutputStream(result);
				out.write(responseBodyBytes);
				// close() finishes the gzip stream and writes the remaining compressed data and
				// trailer into result. Calling toByteArray before this would give a truncated
				// archive.
				out.close();

				LOG.debug(out.toString());
				byte[] resultZipped = result.toByteArray();
				LOG.debug("Size After {}", resultZipped.length);
				// The compressed bytes replace the text, and xmlContent is cleared so the response
				// carries the dialog only once, as XML data.
				dialog.setXmlData(resultZipped);
				dialog.setXmlContent(null);
			}
			response.setDialog(dialog);
		} catch (Exception e)
		{
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}
		return response;
	}

	/**
	 * Get Document Options
	 * 
	 * @param request
	 * @return
	 * @throws D2fsException
	 */
	@RequestMapping(value = GET_OPTIONS, method = RequestMethod.POST)
	public @ResponseBody GetOptionsResponse handleGetOptionsRequest(
			@RequestBody GetOptionsRequest request) throws D2fsException
	{
		GetOptionsResponse response = new GetOptionsResponse();

		try
		{
			// Options, taxonomy, labels and group membership neither set the base URL nor take the
			// service lock, so they can run concurrently with the locked handlers.
			response.setDialog(service.getOptions(request.getContext(),
					request.getAttributes()));
		} catch (Exception e)
		{
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}
		return response;
	}

	/**
	 * Get Taxonomy Request
	 * 
	 * @param request
	 * @return
	 * @throws D2fsException
	 */
	@RequestMapping(value = GET_TAXONOMY, method = RequestMethod.POST)
	public @ResponseBody GetTaxonomyResponse handleGetTaxonomyRequest(
			@RequestBody GetTaxonomyRequest request) throws D2fsException
	{
		GetTaxonomyResponse response = new GetTaxonomyResponse();

		try
		{
			response.setDialog(service.getTaxonomy(request.getContext(),
					request.getAttributes()));
		} catch (Exception e)
		{
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}
		return response;
	}

	/**
	 * Get Labels Request
	 * 
	 * @param request
	 * @return
	 * @throws D2fsException
	 */
	@RequestMapping(value = GET_LABELS, method = RequestMethod.POST)
	public @ResponseBody GetLabelsResponse handleGetLabelsRequest(
			@RequestBody GetLabelsRequest request) throws D2fsException
	{
		GetLabelsResponse response = new GetLabelsResponse();

		try
		{
			response.setDialog(service.getLabels(request.getContext(),
					request.getAttributes()));
		} catch (Exception e)
		{
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}
		return response;
	}

	/**
	 * Is Member of Group Request
	 * 
	 * @param request
	 * @return
	 * @throws D2fsException
	 */
	@RequestMapping(value = IS_MEMBER_OF_GROUP, method = RequestMethod.POST)
	public @ResponseBody IsMemberOfGroupResponse handleIsMemberOfGroupRequest(
			@RequestBody IsMemberOfGroupRequest request) throws D2fsException
	{
		IsMemberOfGroupResponse response = new IsMemberOfGroupResponse();

		try
		{
			// Only the context and attributes are passed for the membership check, and its answer
			// goes into the result field rather than a dialog.
			response.setResult(service.isMemberOfGroup(request.getContext(),
					request.getAttributes()));
		} catch (Exception e)
		{
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}
		return response;
	}

	/**
	 * Get the URL for importing values
	 * 
	 * @param request
	 * @return
	 * @throws D2fsException
	 */
	@RequestMapping(value = GET_IMPORT_VALUES_URL, method = RequestMethod.POST)
	public @ResponseBody GetImportValuesUrlResponse handleGetImportValuesUrlRequest(
			@RequestBody GetImportValuesUrlRequest request)
			throws D2fsException
	{
		GetImportValuesUrlResponse response = new GetImportValuesUrlResponse();

		try
		{
			synchronized (service)
			{
				// The base URL is set first and the separator is then forwarded, under the same
				// lock the dialog handlers use.
				service.setBaseUrl(request.getBaseUrl());
				response.setResult(service.getImportValuesUrl(request.getContext(),
						request.getSeparator()));
			}
		} catch (Exception e)
		{
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}
		return response;
	}

	/**
	 * Get the URL for exporting values
	 * 
	 * @param request
	 * @return
	 * @throws D2fsException
	 */
	@RequestMapping(value = GET_EXPORT_VALUES_URL, method = RequestMethod.POST)
	public @ResponseBody GetExportValuesUrlResponse handleGetExportValuesUrlRequest(
			@RequestBody GetExportValuesUrlRequest request)
			throws D2fsException
	{
		GetExportValuesUrlResponse response = new GetExportValuesUrlResponse();

		try
		{
			synchronized (service)
			{
				service.setBaseUrl(request.getBaseUrl());
				// Export takes a format as well as the separator, and both are passed to the
				// service unchanged.
				response.setResult(service.getExportValuesUrl(request.getContext(),
						request.getFormat(), request.getSeparator()));
			}
		} catch (Exception e)
		{
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}
		return response;
	}
}
