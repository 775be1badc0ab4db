package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ISubscriptionsService;
import com.emc.d2fs.services.subscriptions_service.SubscribeRequest;
import com.emc.d2fs.services.subscriptions_service.SubscribeResponse;
import com.emc.d2fs.services.subscriptions_service.UnsubscribeAllRequest;
import com.emc.d2fs.services.subscriptions_service.UnsubscribeAllResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Represents an endpoint for subscriptions service. Wraps all methods from
 * {@link ISubscriptionsService}
 * 
 */
@Endpoint
public class SubscriptionsServiceEndpoint extends AbstractEndpoint {

    /**
     * Both handlers share this namespace. Each one is selected by the local part of the payload
     * root.
     */
    private static final String NS_URI_SUBSCRIPTIONS = "http://www.emc.com/d2fs/services/subscriptions_service";
    private static final String SUBSCRIBE_REQUEST = "subscribeRequest";
    private static final String UNSUBSCRIBE_ALL_REQUEST = "unsubscribeAllRequest";

    private final ISubscriptionsService service;

    /**
     * Constructs new object with set service
     * 
     * @param subscriptionsService
     *            the service to set
     */
    @Autowired
    public SubscriptionsServiceEndpoint(
            ISubscriptionsService subscriptionsService) {
        // Constructor injection. The final field fixes the service for the lifetime of this
        // endpoint.
        this.service = subscriptionsService;
    }

    /**
     * Handles incoming message with given payload root
     * 
     * @param request
     *            payload root
     * @return {@link SubscribeResponse} with setted result
     * @throws D2fsException
     */
    @PayloadRoot(localPart = SUBSCRIBE_REQUEST, namespace = NS_URI_SUBSCRIPTIONS)
    @ResponsePayload
    public SubscribeResponse handleSubscribeRequest(
            @RequestPayload SubscribeRequest request) throws D2fsException {
        // If a non-D2fsException occurs, this response is returned with its success flag never set
        // by this method.
        SubscribeResponse response = new SubscribeResponse();
        try {
            // The success value is whatever the service reports. The id and the configuration name
            // are passed through unchecked.
            response.setSuccess(service.subscribe(request.getContext(),
                    request.getId(), request.getConfigname()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Handles incoming message with given payload root
     * 
     * @param request
     *            payload root
     * @return {@link UnsubscribeAllResponse} with setted result
     * @throws D2fsException
     */
    @PayloadRoot(localPart = UNSUBSCRIBE_ALL_REQUEST, namespace = NS_URI_SUBSCRIPTIONS)
    @ResponsePayload
    public UnsubscribeAllResponse handleUnsubscribeAllRequest(
            @RequestPayload UnsubscribeAllRequest request) throws D2fsException {
        // The success value comes straight from the service. On a swallowed exception it stays at
        // the response's default.
        UnsubscribeAllResponse response = new UnsubscribeAllResponse();
        try {
            // Only the context and the id are sent, so this call is not scoped to a configuration
            // name, unlike subscribe.
            response.setSuccess(service.unsubscribeAll(request.getContext(),
                    request.getId()));
        } catch (Exception e) {
            // Same rule as subscribe: a D2fsException is rethrown after logging, and anything else
            // produces an unset response.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;

    }

}
