/*
 * Serves two POST endpoints under /centerstage through the injected centerstage service: one reads
 * the comments of the object named by the request id, and the other adds a comment to it. Both
 * handlers are named handleGetContentRootRequest and differ only in parameter type. Spring routes
 * each one by its mapping's path, so the shared name plays no part in dispatch. A D2fsException is
 * logged and rethrown, while anything else is logged and dropped.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICenterstageService;
import com.emc.d2fs.models.getcomments_result.GetCommentsResult;
import com.emc.d2fs.services.centerstage_service.AddCenterstageCommentRequest;
import com.emc.d2fs.services.centerstage_service.AddCenterstageCommentResponse;
import com.emc.d2fs.services.centerstage_service.GetCenterstageCommentsRequest;
import com.emc.d2fs.services.centerstage_service.GetCenterstageCommentsResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Handles Centerstage comment requests from the web and invokes
 * the Centerstage Service.
 *
 */
@Controller
public class CenterstageServiceController extends AbstractController
{
	private static final String NS_URI_CENTERSTAGE = "/centerstage";
        
    private static final String GET_COMMENTS_CONTENT = NS_URI_CENTERSTAGE
            + "/getCenterstageComments";

    private static final String ADD_COMMENT_CONTENT = NS_URI_CENTERSTAGE
            + "/addCenterstageComment";    

	/**
	 * Final and set only by the autowired constructor; both handlers call the same service
	 * instance.
	 */
	private final ICenterstageService service;

    @Autowired
    public CenterstageServiceController(ICenterstageService centerstageService)
    {	
    		this.service = centerstageService;	
    }

    /*
     * Invoke GetComments request
     */
    @RequestMapping(value = GET_COMMENTS_CONTENT, method = RequestMethod.POST)
    public @ResponseBody
    GetCenterstageCommentsResponse  handleGetContentRootRequest(@RequestBody 
    		GetCenterstageCommentsRequest getCommentsRequest) throws D2fsException
    {
    	GetCenterstageCommentsResponse  getCommentsResponse = new GetCenterstageCommentsResponse();    	
    	try { 
    		// The service's result object is stored whole. If the call throws anything other than
    		// a D2fsException, the response is returned without a comments result.
    		GetCommentsResult r = service.getComments( getCommentsRequest.getContext(), 
    				getCommentsRequest.getId()); 
    		getCommentsResponse.setGetCommentsResult(r);
    		} catch (Exception e) { 
        	LOG.error("{}", e);
            if ( e instanceof D2fsException)
                throw (D2fsException)e ; // friendly exception
    	}
    	
        return getCommentsResponse;    	
    }
    
    /*
     * Invoke addComment request
     */
    @RequestMapping(value = ADD_COMMENT_CONTENT, method = RequestMethod.POST)
    public @ResponseBody
    AddCenterstageCommentResponse  handleGetContentRootRequest(@RequestBody 
    		AddCenterstageCommentRequest addCommentRequest) throws D2fsException
    {
    	AddCenterstageCommentResponse  addCommentResponse = new AddCenterstageCommentResponse(); 
    	try { 
    		// Context, id and comment text are passed in that order, and the string the service
    		// returns is stored as the response's object id.
    		String an = service.addComment(addCommentRequest.getContext(), addCommentRequest.getId(),
    				addCommentRequest.getComment()); 
    		addCommentResponse.setObjectId(an);
    	} catch (Exception e) { 
        	LOG.error("{}", e);
            if ( e instanceof D2fsException)
                throw (D2fsException)e ; // friendly exception
    	}
    	
        // After a dropped exception this response goes back with no object id set.
        return addCommentResponse;    	
    }

}
