package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ISendmailService;
import com.emc.d2fs.services.sendmail_service.SendmailRequest;
import com.emc.d2fs.services.sendmail_service.SendmailResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Represents an endpoint for sendmail service. Wraps all methods from
 * {@link ISendmailService}
 * 
 */
@Endpoint
public class SendmailServiceEndpoint extends AbstractEndpoint {

    /**
     * This namespace and local part must match the sendmail contract; they route the message to
     * the single handler in this class.
     */
    private static final String NS_URI_SENDMAIL = "http://www.emc.com/d2fs/services/sendmail_service";
    private static final String SENDMAIL = "sendmailRequest";

    private ISendmailService service;

    /**
     * Constructs new object with set sendmail service
     * 
     * @param sendmailService
     *            to set
     */
    @Autowired
    public SendmailServiceEndpoint(ISendmailService sendmailService) {
        this.service = sendmailService;
    }

    /**
     * Handles incoming message with given payload root
     * 
     * @param request
     *            payload root
     * @return {@link SendmailResponse} object with 'true' result if the mail
     *         was sent
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_SENDMAIL, localPart = SENDMAIL)
    @ResponsePayload
    public SendmailResponse handleSendmailRequest(
            @RequestPayload SendmailRequest request) throws D2fsException {
        // The result is set only after sendMail returns normally. Any swallowed exception leaves
        // it at the response's default.
        SendmailResponse response = new SendmailResponse();
        try {
            // The final argument is always null from this endpoint. The attach flag and preferred
            // format come only from the request.
            service.sendMail(request.getContext(), request.getObjIds(),
                    request.getRecipients(), request.getSubject(),
                    request.getMessage(), request.isAttachFile(),
                    request.getPreferredFormat(), null);
            // This marks that the call completed, not that any recipient received the mail.
            response.setResult(true);
        } catch (Exception e) {
            // A D2fsException is logged and rethrown as a fault. Every other exception is logged,
            // and the response is returned without a success result.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

}
