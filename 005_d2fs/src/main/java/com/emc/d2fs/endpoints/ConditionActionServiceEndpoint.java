/*
 * Spring Web Services endpoint that evaluates conditions and dynamic actions for a request context
 * and attribute list by delegating to the injected condition/action service. A dynamic action's
 * resulting attributes are appended to the response's list, and a condition's result becomes the
 * response's valid flag. A D2fsException goes back to the caller without being logged here. Every
 * other exception, runtime ones included, is logged and swallowed, so the caller still gets a
 * response, just without the result.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IConditionActionService;
import com.emc.d2fs.services.conditionaction_service.EvalConditionRequest;
import com.emc.d2fs.services.conditionaction_service.EvalConditionResponse;
import com.emc.d2fs.services.conditionaction_service.EvalDynamicActionRequest;
import com.emc.d2fs.services.conditionaction_service.EvalDynamicActionResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class ConditionActionServiceEndpoint extends AbstractEndpoint {

    /**
     * Namespace shared by both handlers; the local names below choose between them.
     */
    private static final String NS_URI_CONDITIONACTION =
        "http://www.emc.com/d2fs/services/conditionaction_service";
    private static final String EVAL_DYNAMIC_ACTION = "evalDynamicActionRequest";
    private static final String EVAL_CONDITION = "evalConditionRequest";

    private final IConditionActionService service;

    @Autowired
    public ConditionActionServiceEndpoint(IConditionActionService conditionActionService) {
        this.service = conditionActionService;
    }

    /*******************
     *  evalDynamicAction
     *******************/
    @PayloadRoot(localPart = EVAL_DYNAMIC_ACTION, namespace = NS_URI_CONDITIONACTION)
    @ResponsePayload
    public EvalDynamicActionResponse evalDynaActionRequest(
        @RequestPayload EvalDynamicActionRequest request) throws D2fsException {
        // Built first so it can be returned, with nothing added, when a non-D2fs exception is
        // swallowed.
        EvalDynamicActionResponse response = new EvalDynamicActionResponse();
        try {
            // Appends the service's attributes to the response's own list instead of replacing
            // that list.
            response.getAttributes().addAll(this.service
                .evalDynamicAction(request.getContext(), request.getAttributes()));
        } catch (Exception e) {
            // A D2fsException is rethrown without logging here. Anything else, for example a
            // NullPointerException from the service, is logged and does not reach the caller.
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            } else {
                LOG.error("{}", e);
            }
        }
        return response;
    }

    /*******************
     *  evalCondition
     *******************/
    @PayloadRoot(localPart = EVAL_CONDITION, namespace = NS_URI_CONDITIONACTION)
    @ResponsePayload
    public EvalConditionResponse evalConditionRequest(
        @RequestPayload EvalConditionRequest request) throws D2fsException {
        // Returned even after a swallowed failure, in which case setValid has not been called on
        // it.
        EvalConditionResponse response = new EvalConditionResponse();
        try {
            // The service's evaluation of the context and attributes becomes the response's valid
            // flag.
            response.setValid(this.service
                .evalCondition(request.getContext(), request.getAttributes()));
        } catch (Exception e) {
            // The same split as the dynamic action handler: D2fsException propagates without
            // logging, and all other exceptions are logged and dropped.
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            } else {
                LOG.error("{}", e);
            }
        }
        return response;
    }
}
