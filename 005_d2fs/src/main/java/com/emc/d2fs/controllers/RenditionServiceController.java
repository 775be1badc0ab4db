/*
 * Exposes one POST endpoint, /rendition/removeRendition. It passes the context, object id, content
 * id and attributes from the body to IRenditionService.removeRendition and returns the outcome
 * inside a RemoveRenditionResponse.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IRenditionService;
import com.emc.d2fs.services.rendition_service.RemoveRenditionRequest;
import com.emc.d2fs.services.rendition_service.RemoveRenditionResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Rendition service.
 */
@Controller
public class RenditionServiceController extends AbstractController {
    private static final String NS_URI_RENDITION = "/rendition";
    
    private static final String REMOVE_RENDITION = NS_URI_RENDITION + "/removeRendition";
    
    /**
     * The only collaborator: injected once through the constructor and never changed.
     */
    private final IRenditionService service;
    
    @Autowired
    public RenditionServiceController(IRenditionService renditionService) {
        this.service = renditionService;
    }
    
    /**
     * Removes the specified rendition.
     */
    @RequestMapping(value = REMOVE_RENDITION, method = RequestMethod.POST)
    @ResponseBody
    public RemoveRenditionResponse handleRemoveRenditionRequest(@RequestBody RemoveRenditionRequest input) throws D2fsException {
        // The response exists before the call; it is returned only when the call succeeds.
        RemoveRenditionResponse result = new RemoveRenditionResponse();
        
        // The service's return value is stored as is; nothing here checks it.
        try {
            result.setRemoveRenditionResult(
                    this.service.removeRendition(input.getContext(), input.getObjectId(),
                                                 input.getContentId(), input.getAttributes()));
        } catch (Exception e) {
            // Everything is logged. D2fsException and runtime exceptions propagate to the caller.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw ((D2fsException)e);
            }
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
        }
        
        // Also reached after a checked exception other than D2fsException, which is logged and not
        // rethrown; the remove result is then never set.
        return result;
    }
}
