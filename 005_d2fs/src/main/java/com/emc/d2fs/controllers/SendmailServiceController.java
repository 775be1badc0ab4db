/*
 * Exposes one POST endpoint, /sendmail/sendMail, that forwards a mail request to ISendmailService
 * and reports completion as a result flag in the response.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ISendmailService;
import com.emc.d2fs.services.sendmail_service.SendmailRequest;
import com.emc.d2fs.services.sendmail_service.SendmailResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SendmailServiceController extends AbstractController {

	private static final String NS_URI_SENDMAIL = "/sendmail";
	
	private static final String SEND_MAIL = NS_URI_SENDMAIL + "/sendMail";
	
	private final ISendmailService service;

	@Autowired
	public SendmailServiceController(ISendmailService sendmailService) {
		this.service = sendmailService;
	}

	@RequestMapping(value=SEND_MAIL,method=RequestMethod.POST)
	public @ResponseBody SendmailResponse handleSendmailRootRequest(@RequestBody final SendmailRequest request) throws D2fsException{
		final SendmailResponse response = new SendmailResponse();
		try {
			// Passes the object ids, recipients, subject, message, attach flag and preferred
			// format, with null as the final argument.
			this.service.sendMail(request.getContext(), request.getObjIds(), request.getRecipients(), request.getSubject(), request.getMessage(), request.isAttachFile(), request.getPreferredFormat(), null);
			response.setResult(true);
		} catch (final Exception e) {
			// The result is set to true only after sendMail returns without throwing. Any other
			// exception is logged and swallowed here, so the result is left unset.
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
		}
		return response;
	}	
}
