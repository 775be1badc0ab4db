/*
 * Maps six POST endpoints under /browser onto four service lookups for browser and tree nodes:
 * plain, filtered, tree and facet content. Four endpoints take a request object that carries the
 * context and parameters. The other two send only a context in the body, read the content type,
 * optional id and check-children value from the URL path, and both call getBrowserContent. Every
 * handler stores the returned node in a new response. A D2fsException is logged and rethrown,
 * while any other exception is logged and dropped, which leaves the node unset.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IBrowserService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.services.browser_service.GetBrowserContentRequest;
import com.emc.d2fs.services.browser_service.GetBrowserContentResponse;
import com.emc.d2fs.services.browser_service.GetBrowserFacetContentRequest;
import com.emc.d2fs.services.browser_service.GetBrowserFacetContentResponse;
import com.emc.d2fs.services.browser_service.GetFilteredBrowserContentRequest;
import com.emc.d2fs.services.browser_service.GetFilteredBrowserContentResponse;
import com.emc.d2fs.services.browser_service.GetTreeContentRequest;
import com.emc.d2fs.services.browser_service.GetTreeContentResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Handles Browser specific requests from the web and invokes
 * the Browser Service.
 *
 */
@Controller
public class BrowserServiceController extends AbstractController
{
	private static final String NS_URI_BROWSER = "/browser";
        
    private static final String GET_CONTENT = NS_URI_BROWSER
            + "/getBrowserContent";

    private static final String GET_FILTERED_CONTENT = NS_URI_BROWSER
            + "/getFilteredBrowserContent";
    
    private static final String GET_TREE_CONTENT = NS_URI_BROWSER
    		+ "/getTreeContent";
    
    private static final String GET_FACET_CONTENT = NS_URI_BROWSER
    		+ "/getBrowserFacetContent";
    
    /**
     * Two path variables follow the prefix: a POST to /browser/folder/true binds content_type to
     * "folder" and check_children to "true". This pattern needs two segments while the fixed paths
     * above have one, so the two never match the same URL.
     */
    private static final String GET_CONTENT_BY_TYPE = NS_URI_BROWSER
            + "/{content_type}/{check_children}";
    
    /**
     * Three segments after the prefix: /browser/folder/abc/false binds content_type to "folder",
     * id to "abc" and check_children to "false".
     */
    private static final String GET_CONTENT_BY_ID = NS_URI_BROWSER
    		+ "/{content_type}/{id}/{check_children}";

	/**
	 * Final and injected once; every handler calls through this single reference.
	 */
	private final IBrowserService service;
    

    @Autowired
    public BrowserServiceController(IBrowserService browserService)
    {	
    		this.service = browserService;	
    }

    /*
     * Invoke GetContent request
     */
    @RequestMapping(value = GET_CONTENT, method = RequestMethod.POST)
    public @ResponseBody
    GetBrowserContentResponse  handleGetContentRootRequest(@RequestBody 
    		GetBrowserContentRequest getcontentRequest) throws D2fsException
    {
    	GetBrowserContentResponse  getcontentResponse = new GetBrowserContentResponse();
    	try 
    	{    		           
    		// The id, content type name and check-children value come from the request body here.
    		// The path-mapped handlers below supply the same arguments from the URL.
    		getcontentResponse.setNode(service.getBrowserContent(getcontentRequest.getContext(), 
    				getcontentRequest.getId(), getcontentRequest.getContentTypeName(), 
    				getcontentRequest.getCheckChildren()));

        } catch (Exception e) {       
        	LOG.error("{}", e);
            if ( e instanceof D2fsException)
            {
                throw (D2fsException)e ; // friendly exception
            }
    	}    
    	return getcontentResponse;
    }
    
    /*
     * Invoke GetFilteredBrowserContent
     */
    @RequestMapping(value = GET_FILTERED_CONTENT, method = RequestMethod.POST)
    public @ResponseBody
    GetFilteredBrowserContentResponse  handleGetFilteredBrowserRequest(@RequestBody
    		GetFilteredBrowserContentRequest getFilteredRequest) throws D2fsException
    {
    	GetFilteredBrowserContentResponse  getFilteredResponse = new GetFilteredBrowserContentResponse();    
    	try 
    	{    		
    		// Takes the same four arguments as getBrowserContent plus the request's locate id as a
    		// fifth.
    		getFilteredResponse.setNode(service.getFilteredBrowserContent(getFilteredRequest.getContext(), 
    			getFilteredRequest.getId(), getFilteredRequest.getContentTypeName(), 
    			getFilteredRequest.getCheckChildren(), getFilteredRequest.getLocateId()));
        } catch (Exception e) { 
        	LOG.error("{}", e);
            if ( e instanceof D2fsException)
                throw (D2fsException)e ; // friendly exception
    	}
    	return getFilteredResponse;
    }
    
    /*
     * Invoke Get Tree Content
     */
    @RequestMapping(value = GET_TREE_CONTENT, method = RequestMethod.POST)
    public @ResponseBody
    GetTreeContentResponse handleGetTreeRootRequest(@RequestBody 
    		GetTreeContentRequest gettreeRequest) throws D2fsException
    {
        GetTreeContentResponse  gettreeResponse = new GetTreeContentResponse();
    	try 
    	{
    		// Passes the same id, type and check-children arguments as plain content, and also the
    		// request's attributes.
    		gettreeResponse.setNode(service.getTreeContent(gettreeRequest.getContext(), 
    				gettreeRequest.getId(), gettreeRequest.getContentTypeName(), 
    				gettreeRequest.getCheckChildren(), gettreeRequest.getAttributes()));
        } catch (Exception e) {  
        	LOG.error("{}", e);
            if ( e instanceof D2fsException)
            {
                throw (D2fsException)e ; // friendly exception
            }
    	}
    	return gettreeResponse;
    }

    /*
     * Invoke Get FacetContent
     */
    @RequestMapping(value = GET_FACET_CONTENT, method = RequestMethod.POST)
    public @ResponseBody
    GetBrowserFacetContentResponse handleGetFacetContentRootRequest(@RequestBody
    		GetBrowserFacetContentRequest getFacetRequest) throws D2fsException
    {
        GetBrowserFacetContentResponse  getFacetResponse = new GetBrowserFacetContentResponse();
    	try 
    	{
    		// Eight arguments are passed positionally: context, id, content type name, facet name,
    		// facet value, reset facet name, check children and facet count info. Their order has
    		// to line up with the service method's parameters.
    		getFacetResponse.setNode(service.getBrowserFacetContent(getFacetRequest.getContext(), 
    				getFacetRequest.getId(), getFacetRequest.getContentTypeName(), 
    				getFacetRequest.getFacetName(), getFacetRequest.getFacetValue(), 
    				getFacetRequest.getResetFacetName(), getFacetRequest.getCheckChildren(), 
    				getFacetRequest.getFacetCountInfo()));
        } catch (Exception e) {  
        	LOG.error("{}", e);
            if ( e instanceof D2fsException)
            {
                throw (D2fsException)e ; // friendly exception
            }
    	}  
    	return getFacetResponse;
    }
    
    /*
     * Invoke GetContent path request
     */
    @RequestMapping(value = GET_CONTENT_BY_TYPE, method = RequestMethod.POST)
    public @ResponseBody
    GetBrowserContentResponse  handleGetContentRootRequest( @RequestBody Context context , @PathVariable("content_type") String contentTypeName,  @PathVariable("check_children") String checkChildren) throws D2fsException
    {
    	
    	// Overloads handleGetContentRootRequest by parameter list; Spring dispatches to it through
    	// its own mapping, not by the method name.
    	GetBrowserContentResponse  getcontentResponse = new GetBrowserContentResponse();    	
    	try 
    	{    		           
    		// The id argument is null, so the service receives only the body's context and the
    		// type and flag taken from the path.
    		getcontentResponse.setNode(service.getBrowserContent(context, null, contentTypeName, checkChildren));
        } catch (Exception e) { 
        	LOG.error("{}", e);
            if ( e instanceof D2fsException)
                throw (D2fsException)e ; // friendly exception
    	}    	
    	return getcontentResponse;     	
    }
        
    /*
     * Invoke GetContent request
     */
    @RequestMapping(value = GET_CONTENT_BY_ID, method = RequestMethod.POST)
    public @ResponseBody
    GetBrowserContentResponse  handleGetContentRequest(@RequestBody Context context , 
    		@PathVariable("content_type") String contentTypeName, @PathVariable("id") String id,
    		@PathVariable("check_children") String checkChildren) throws D2fsException
    {
    	
    	GetBrowserContentResponse  getcontentResponse = new GetBrowserContentResponse();    	
    	try 
    	{    		           
    		// The id from the path fills the slot that the by-type handler leaves null.
    		getcontentResponse.setNode(service.getBrowserContent(context, id, contentTypeName, checkChildren));
        } catch (Exception e) {     
        	LOG.error("{}", e);
            if ( e instanceof D2fsException)
                throw (D2fsException)e ; // friendly exception
    	}    	
    	return getcontentResponse;
    	
    }

}
