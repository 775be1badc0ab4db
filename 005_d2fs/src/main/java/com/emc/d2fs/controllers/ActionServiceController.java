/*
 * Exposes one POST endpoint, /action/handlePluginAction, that reads a plugin action request body
 * and passes its base URL, context and attributes to the injected action service. The attributes
 * the service returns are copied into a new response. Calls into the service are serialized on the
 * service object, because the base URL is set on it as separate state before the action runs.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IActionService;
import com.emc.d2fs.services.action_service.HandlePluginActionRequest;
import com.emc.d2fs.services.action_service.HandlePluginActionResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Handles plugin action requests from the web and passes them
 * on to the ActionService.
 *
 */
@Controller
public class ActionServiceController extends AbstractController{
                 
        

    private static final String NS_URI_ACTION = "/action";
        
    private static final String HANDLE_PLUGIN_ACTION = NS_URI_ACTION
            + "/handlePluginAction";
    
	private final IActionService service;
    

    @Autowired
    public ActionServiceController(IActionService actionService) {	
		this.service = actionService;	
    }

        
    @RequestMapping(value = HANDLE_PLUGIN_ACTION, method = RequestMethod.POST)
    public @ResponseBody
    HandlePluginActionResponse  handlePluginActionRequest(
    		@RequestBody HandlePluginActionRequest pluginActionRequest) throws D2fsException {
        HandlePluginActionResponse handlePluginActionResponse = new HandlePluginActionResponse();
        try {
        	// Every request through this controller locks the same service instance. The base URL
        	// set on the next line therefore stays in place until handlePluginAction returns, and
        	// another request cannot set its own URL in between.
        	synchronized (service) {
        		service.setBaseUrl(pluginActionRequest.getBaseUrl());
        		// The service result is added only after the call returns, so when the call
        		// throws, the response's attribute list stays as the response created it.
        		handlePluginActionResponse.getAttributes().addAll(service.handlePluginAction(pluginActionRequest.getContext(), pluginActionRequest.getAttributes()));
        	}
            } catch (Exception e) {                
                // D2fsException reaches the caller as is; any other exception is logged, and a
                // runtime exception is passed on to the caller as is.
                if ( e instanceof D2fsException)
                        throw (D2fsException)e ; // friendly exception
                // A checked exception that is not a D2fsException ends here after logging, so the
                // handler returns the response with no service attributes added.
                LOG.error("{}", e);
                if ( e instanceof RuntimeException)
                        throw (RuntimeException)e ;
            }
    	return handlePluginActionResponse;
    }
    
    




}
