/*
 * Maps eight POST endpoints under /bravacsr_annotation onto the injected annotation service:
 * create, update, fetch, fetch by id, fetch all ids, fetch all users, fetch the changemark config
 * URI and fetch images. Each handler builds an empty response and unpacks the request body's
 * context and fields into one service call. It then copies the result into the response before
 * returning it. The controller keeps no state beyond the service reference, and no handler depends
 * on another having run first. Errors are logged through the inherited LOG and then rethrown or
 * dropped, as set out in the create handler.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IBravaCSRAnnotationService;
import com.emc.d2fs.services.bravacsr_annotation_service.CreateAnnotationRequest;
import com.emc.d2fs.services.bravacsr_annotation_service.CreateAnnotationResponse;
import com.emc.d2fs.services.bravacsr_annotation_service.FetchAllAnnotationIdsRequest;
import com.emc.d2fs.services.bravacsr_annotation_service.FetchAllAnnotationIdsResponse;
import com.emc.d2fs.services.bravacsr_annotation_service.FetchAllAnnotationUsersRequest;
import com.emc.d2fs.services.bravacsr_annotation_service.FetchAllAnnotationUsersResponse;
import com.emc.d2fs.services.bravacsr_annotation_service.FetchAnnotationByIdRequest;
import com.emc.d2fs.services.bravacsr_annotation_service.FetchAnnotationByIdResponse;
import com.emc.d2fs.services.bravacsr_annotation_service.FetchAnnotationRequest;
import com.emc.d2fs.services.bravacsr_annotation_service.FetchAnnotationResponse;
import com.emc.d2fs.services.bravacsr_annotation_service.FetchChangemarkConfigURIRequest;
import com.emc.d2fs.services.bravacsr_annotation_service.FetchChangemarkConfigURIResponse;
import com.emc.d2fs.services.bravacsr_annotation_service.FetchImagesRequest;
import com.emc.d2fs.services.bravacsr_annotation_service.FetchImagesResponse;
import com.emc.d2fs.services.bravacsr_annotation_service.UpdateAnnotationRequest;
import com.emc.d2fs.services.bravacsr_annotation_service.UpdateAnnotationResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Handles requests for Brava CSR Annotation Service
 * and invokes them on the BravaCSRAnnotation Service.
 *
 */
@Controller
public class BravaCSRAnnotationController extends AbstractController{
               
    /**
     * Every endpoint path below is this prefix plus one segment; for example
     * "/bravacsr_annotation" + "/createAnnotation" gives "/bravacsr_annotation/createAnnotation".
     */
    private static final String NS_URI_BRAVACSR_ANNOTATION = "/bravacsr_annotation";
    
    private static final String CREATE_ANNOTATION = NS_URI_BRAVACSR_ANNOTATION
            + "/createAnnotation";
    
    private static final String UPDATE_ANNOTATION = NS_URI_BRAVACSR_ANNOTATION
    		+ "/updateAnnotation";
    
    private static final String FETCH_ANNOTATION = NS_URI_BRAVACSR_ANNOTATION 
    		+ "/fetchAnnotation";
    
    private static final String FETCH_ANNOTATION_BY_ID = NS_URI_BRAVACSR_ANNOTATION
    		+ "/fetchAnnotationById";
          
    private static final String FETCH_ALL_ANNOTATION_IDS = NS_URI_BRAVACSR_ANNOTATION
    		+ "/fetchAllAnnotationIds";
    
    private static final String FETCH_ALL_ANNOTATION_USERS  = NS_URI_BRAVACSR_ANNOTATION
    		+ "/fetchAllAnnotationUsers";
    
    private static final String FETCH_CHANGEMARK_CONFIGURI = NS_URI_BRAVACSR_ANNOTATION
    		+ "/fetchChangemarkConfigURI";
    
    private static final String FETCH_IMAGES = NS_URI_BRAVACSR_ANNOTATION
    		+ "/fetchImages";
    
	/**
	 * Set once by the constructor and used by every request to this controller; unlike the action
	 * controller, no handler here locks it.
	 */
	private final IBravaCSRAnnotationService service;
    
	
    @Autowired
    public BravaCSRAnnotationController(IBravaCSRAnnotationService bravaCSRAnnotationService)
    {	
    		// Spring supplies the service bean through this autowired constructor, and the final
    		// field cannot be reassigned afterwards.
    		this.service = bravaCSRAnnotationService;	
    }
    
    /*
     * Invoke Create Annotation request
     */
    @RequestMapping(value = CREATE_ANNOTATION, method = RequestMethod.POST)
    public @ResponseBody
    CreateAnnotationResponse  handleCreateAnnotationRequest(@RequestBody 
    		CreateAnnotationRequest createAnnotationRequest) throws D2fsException
    {
    	// The response is created before the try block so that the catch path can still fall
    	// through and return it.
    	CreateAnnotationResponse  createAnnotationResponse = new CreateAnnotationResponse();
    	// Every handler here follows one pattern: the error is logged first, then a D2fsException
    	// is rethrown; create and update also rethrow runtime exceptions, and any other exception
    	// is swallowed.
    	try 
    	{    		           
    		// Five request fields are passed in the order the service takes them: context, id,
    		// content, folder path and user. The note the service returns becomes the response's
    		// bravacsr note.
    		createAnnotationResponse.setBravacsrNote(service.createAnnotation(createAnnotationRequest.getContext(), 
    				createAnnotationRequest.getId(), createAnnotationRequest.getContent(), 
    				createAnnotationRequest.getFolderPath(), createAnnotationRequest.getUser()));

        } catch (Exception e) {       
        	LOG.error("{}", e);
            // Other checked exceptions fall through, so the client gets a response whose note is
            // unset instead of an error.
            if ( e instanceof D2fsException)
            {
                throw (D2fsException)e ; // friendly exception
            }
            if ( e instanceof RuntimeException)
            {
                throw (RuntimeException)e ;
            }
    	}    
    	return createAnnotationResponse;
    }
    
    /*
     * Invoke Update Annotation request
     */
    @RequestMapping(value = UPDATE_ANNOTATION, method = RequestMethod.POST)
    public @ResponseBody
    UpdateAnnotationResponse  handleUpdateAnnotationRequest(@RequestBody 
    		UpdateAnnotationRequest updateAnnotationRequest) throws D2fsException
    {
    	// As in create, the response exists before the call, so a swallowed checked exception
    	// returns it with its note unset.
    	UpdateAnnotationResponse  updateAnnotationResponse = new UpdateAnnotationResponse();
    	try 
    	{
    		// Update identifies the annotation by the note object carried in the request rather
    		// than by an id. The note the service returns is what the response carries back.
    		updateAnnotationResponse.setBravacsrNote(service.updateAnnotation(updateAnnotationRequest.getContext(), 
    				updateAnnotationRequest.getBravacsrNote(), updateAnnotationRequest.getContent()));
        } catch (Exception e) {        
        	LOG.error("{}", e);
            if ( e instanceof D2fsException)
            {
                throw (D2fsException)e ; // friendly exception
            }
            if ( e instanceof RuntimeException)
            {
                throw (RuntimeException)e ;
            }
    	} 
    	return updateAnnotationResponse;
    }
    
    /*
     * Invoke Fetch Annotation request
     */
    @RequestMapping(value = FETCH_ANNOTATION, method = RequestMethod.POST)
    public @ResponseBody
    FetchAnnotationResponse  handleFetchAnnotationRequest(@RequestBody 
    		FetchAnnotationRequest fetchAnnotationRequest) throws D2fsException
    {
       	// From this handler on, the catch block has no RuntimeException branch.
       	FetchAnnotationResponse  fetchAnnotationResponse = new FetchAnnotationResponse();
    	try 
    	{      	
    		// Only the context, id and user reach the service. A runtime exception thrown here is
    		// logged and then dropped, so the caller receives this response with no note set
    		// instead of an error.
    		fetchAnnotationResponse.setBravacsrNote(service.fetchAnnotation(fetchAnnotationRequest.getContext(), 
    				fetchAnnotationRequest.getId(), fetchAnnotationRequest.getUser()));
    		
        } catch (Exception e) {                
    		LOG.error("{}", e);
            if ( e instanceof D2fsException)
            {
                throw (D2fsException)e ; // friendly exception
            }
    	}
    	return fetchAnnotationResponse;
    }
    
    /*
     * Invoke Fetch Annotation By Id request
     */
    @RequestMapping(value = FETCH_ANNOTATION_BY_ID, method = RequestMethod.POST)
    public @ResponseBody
    FetchAnnotationByIdResponse  handleFetchAnnotationByIdRequest(@RequestBody
    		FetchAnnotationByIdRequest fetchAnnotationByIdRequest) throws D2fsException
    {
    	FetchAnnotationByIdResponse  fetchAnnotationByIdResponse = new FetchAnnotationByIdResponse();    	
    	try 
    	{  
    		// Only the context and id are sent, so this lookup carries no user, unlike the fetch
    		// handler above.
    		fetchAnnotationByIdResponse.setBravacsrNote(service.fetchAnnotationById(fetchAnnotationByIdRequest.getContext(),
    				fetchAnnotationByIdRequest.getId()));
        } catch (Exception e) {
    		LOG.error("{}", e);
            if ( e instanceof D2fsException)
            {
                throw (D2fsException)e ; // friendly exception
            }
    	}    	
    	return fetchAnnotationByIdResponse;
    }
     
    /*
     * Invoke Fetch All Annotation Ids request
     */
    @RequestMapping(value = FETCH_ALL_ANNOTATION_IDS, method = RequestMethod.POST)
    public @ResponseBody
    FetchAllAnnotationIdsResponse  handleFetchAllAnnotationIdsRequest(@RequestBody 
    		FetchAllAnnotationIdsRequest fetchAllAnnotationIdsRequest) throws D2fsException
    {
    	FetchAllAnnotationIdsResponse  fetchAllAnnotationIdsResponse = new FetchAllAnnotationIdsResponse();
    	try 
    	{    		
    		// The ids are appended to the list the response already holds. If the service throws,
    		// addAll never runs and the caller gets that list without any service ids.
    		fetchAllAnnotationIdsResponse.getAnnotationIds().addAll(service.fetchAllAnnotationIds(fetchAllAnnotationIdsRequest.getContext(),
    				fetchAllAnnotationIdsRequest.getId()));
        } catch (Exception e) { 
        	LOG.error("{}", e);
            if ( e instanceof D2fsException)
                throw (D2fsException)e ; // friendly exception
    	}
    	return fetchAllAnnotationIdsResponse;
    }
    
    /*
     * Invoke Fetch All Annotation Users request
     */
    @RequestMapping(value = FETCH_ALL_ANNOTATION_USERS, method = RequestMethod.POST)
    public @ResponseBody
    FetchAllAnnotationUsersResponse  handleFetchAllAnnotationUSersRequest(@RequestBody 
    		FetchAllAnnotationUsersRequest fetchAllAnnotationUsersRequest) throws D2fsException
    {
        FetchAllAnnotationUsersResponse  fetchAllAnnotationUsersResponse = new FetchAllAnnotationUsersResponse();
    	try 
    	{
    		// Users are appended only after the service call returns, as with the id list. A
    		// dropped exception therefore leaves the response's user list as the response built
    		// it.
    		fetchAllAnnotationUsersResponse.getAnnotationUsers().addAll(service.fetchAllAnnotationUsers(fetchAllAnnotationUsersRequest.getContext(),
    				fetchAllAnnotationUsersRequest.getId()));
        } catch (Exception e) {  
    		LOG.error("{}", e);
            if ( e instanceof D2fsException)
            {
                throw (D2fsException)e ; // friendly exception
            }
    	}
    	return fetchAllAnnotationUsersResponse;
    }

    /*
     * Invoke Fetch Changemark Config URI request
     */
	@RequestMapping(value = FETCH_CHANGEMARK_CONFIGURI, method = RequestMethod.POST)
    public @ResponseBody
    FetchChangemarkConfigURIResponse  handleFetchChangemarkConfigURIRequest(@RequestBody 
    		FetchChangemarkConfigURIRequest fetchChangemarkConfigURIRequest) throws D2fsException
    {
        FetchChangemarkConfigURIResponse  fetchChangemarkConfigURIResponse = new FetchChangemarkConfigURIResponse();
    	try 
    	{
    		// Needs only the request context; no id or user is read from the body for this lookup.
    		fetchChangemarkConfigURIResponse.setChangemarkConfigURI(service.fetchChangemarkConfigURI(
    				fetchChangemarkConfigURIRequest.getContext()));
        } catch (Exception e) {  
    		LOG.error("{}", e);
            if ( e instanceof D2fsException)
            {
                throw (D2fsException)e ; // friendly exception
            }
    	}
    	return fetchChangemarkConfigURIResponse;
    }

	/*
     * Invoke Fetch Images request
     */
    @RequestMapping(value = FETCH_IMAGES, method = RequestMethod.POST)
    public @ResponseBody
    FetchImagesResponse  handleFetchImagesRequest(@RequestBody FetchImagesRequest fetchImagesRequest) 
    						throws D2fsException
    {
        FetchImagesResponse  fetchImagesResponse = new FetchImagesResponse();
    	try 
    	{
    		// The base URL from the request goes to the service together with the context, and the
    		// result is stored as the response's rasters.
    		fetchImagesResponse.setRasters(service.fetchImages(fetchImagesRequest.getContext(), 
    				fetchImagesRequest.getBaseURL()));
        } catch (Exception e) {  
    		LOG.error("{}", e);
            if ( e instanceof D2fsException)
            {
                throw (D2fsException)e ; // friendly exception
            }
    	}    	
    	// Reached both after a successful call and after a logged exception that is not a
    	// D2fsException; in the second case the rasters are never set.
    	return fetchImagesResponse;
    }
}
