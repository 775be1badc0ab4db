package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IReferenceService;
import com.emc.d2fs.services.reference_service.AddReferenceRequest;
import com.emc.d2fs.services.reference_service.AddReferenceResponse;
import com.emc.d2fs.services.reference_service.IsDialogRequiredRequest;
import com.emc.d2fs.services.reference_service.IsDialogRequiredResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * This controller forwards reference requests to IReferenceService. A D2fsException is rethrown
 * (adding a reference also rethrows a runtime exception), and anything else is logged and
 * answered with the response built so far.
 */
@Controller
public class ReferenceServiceController extends AbstractController {
	private static final String NS_URI_REFERENCE = "/reference";

	/**
	 * This resolves to "/reference/add". Both endpoints accept POST only.
	 */
	private static final String ADD = NS_URI_REFERENCE + "/add";
	private static final String IS_DIALOG_REQUIRED = NS_URI_REFERENCE + "/isDialogRequired";

	private final IReferenceService service;

	@Autowired
	public ReferenceServiceController(IReferenceService referenceService) {
		this.service = referenceService;
	}

	@RequestMapping(value = ADD, method = RequestMethod.POST)
	@ResponseBody
	public AddReferenceResponse handleAddReferenceRequest(@RequestBody AddReferenceRequest input) throws D2fsException {
		AddReferenceResponse result = new AddReferenceResponse();

		try {
			// The source object, target context, target folder and binding rule and value are
			// forwarded in this order. The service signature has to keep the same positional
			// order.
			result.setLinkId(this.service.addReference(
					input.getContext(), input.getId(), input.getTargetContext(), input.getTargetFolderId(),
					input.getBindingRule(), input.getBindingValue()));
		} catch (Exception e) {
			// A checked non-D2fs failure ends here. The caller then receives a response whose link
			// id is unset; a runtime exception is rethrown.
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException)e);
			}
			if (e instanceof RuntimeException) {
				throw ((RuntimeException)e);
			}
		}

		return result;
	}

	@RequestMapping(value = IS_DIALOG_REQUIRED, method = RequestMethod.POST)
	@ResponseBody
	public IsDialogRequiredResponse handleIsDialogRequiredRequest(@RequestBody IsDialogRequiredRequest input) throws D2fsException {
		IsDialogRequiredResponse result = new IsDialogRequiredResponse();

		try {
			// The service's answer is copied into the result. If the call fails with anything
			// other than D2fsException, the result keeps its default value.
			result.setResult(this.service.isDialogRequired(input.getContext(), input.getId()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException)e);
			}
		}

		return result;
	}
}
