/*
 * Handles plugin action requests arriving as Spring Web Services payloads: the request's base URL,
 * context and attributes go to the injected action service, and the attributes it returns are
 * copied into the response. Setting the base URL and running the action happen as one step under a
 * lock on the shared service object, because the action call depends on the URL set just before
 * it. Exceptions are sorted into three outcomes, described in the handler.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IActionService;
import com.emc.d2fs.services.action_service.HandlePluginActionRequest;
import com.emc.d2fs.services.action_service.HandlePluginActionResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class ActionServiceEndpoint extends AbstractEndpoint {

    /**
     * Namespace that, together with the local name below, makes Spring Web Services route a
     * request to handlePluginActionRequest.
     */
    private static final String NS_URI_ACTION = "http://www.emc.com/d2fs/services/action_service";
    private static final String HANDLE_PLUGIN_ACTION = "handlePluginActionRequest";

    private final IActionService service;

    @Autowired
    public ActionServiceEndpoint(IActionService actionService) {
        this.service = actionService;
    }

    /*******************
     *  handlePluginAction
     *******************/
    @PayloadRoot(localPart = HANDLE_PLUGIN_ACTION, namespace = NS_URI_ACTION)
    @ResponsePayload
    public HandlePluginActionResponse handlePluginActionRequest(
        @RequestPayload HandlePluginActionRequest request) throws D2fsException {
        // Created before the try so that a checked exception other than D2fsException can still
        // return this response, with nothing added to its attributes.
        HandlePluginActionResponse response = new HandlePluginActionResponse();
        try {
            // The lock keeps one request from replacing the service's base URL before another
            // request's action has run against it, provided every caller goes through this
            // endpoint.
            synchronized (this.service) {
                this.service.setBaseUrl(request.getBaseUrl());
                // addAll appends the service's result to the response's own attribute list instead
                // of swapping the list.
                response.getAttributes().addAll(this.service.handlePluginAction(request.getContext(),
                                                                                request
                                                                                    .getAttributes()));
            }
        } catch (Exception e) {
            // D2fsException goes back to the caller; any other exception is logged, and a runtime
            // exception is passed on to the caller as is.
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            } else {
                LOG.error("{}", e);
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
        return response;
    }
}
