/*
 * Serves two POST endpoints under /bravacsr_config_service. The page count handler passes the
 * request's context and id to the injected config service and stores the returned count in a new
 * response. The search info URL handler builds a new response and returns it without calling the
 * service. D2fsException is logged and rethrown, while any other exception is logged and dropped.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IBravaCSRConfigService;
import com.emc.d2fs.services.bravacsr_config_service.GetSearchInfoUrlRequest;
import com.emc.d2fs.services.bravacsr_config_service.GetSearchInfoUrlResponse;
import com.emc.d2fs.services.bravacsr_config_service.GetTotalPageCountRequest;
import com.emc.d2fs.services.bravacsr_config_service.GetTotalPageCountResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Handles BravaCSRConfig specific requests from the web and invokes
 * the BravaCSRConfigService.
 *
 */
@Controller
public class BravaCSRConfigServiceController extends AbstractController
{               
    private static final String NS_URI_BRAVACSR_CONFIG = "/bravacsr_config_service";
    
    /**
     * Resolves to "/bravacsr_config_service/getTotalPageCount"; the search info path below is
     * built from the same prefix.
     */
    private static final String GET_TOTAL_PAGECOUNT = NS_URI_BRAVACSR_CONFIG
            + "/getTotalPageCount";
    
    private static final String GET_SEARCHINFO_URL = NS_URI_BRAVACSR_CONFIG
    		+ "/getSearchInfoUrl";
        
	/**
	 * Final and set only by the autowired constructor, so every request uses the same injected
	 * service instance.
	 */
	private final IBravaCSRConfigService service;
    
	
    @Autowired
    public BravaCSRConfigServiceController(IBravaCSRConfigService bravaCSRConfigService)
    {	
    		this.service = bravaCSRConfigService;	
    }
    
    /*
     * Invoke get total page count request
     */
    @RequestMapping(value = GET_TOTAL_PAGECOUNT, method = RequestMethod.POST)
    public @ResponseBody
    GetTotalPageCountResponse  handleGetTotalPageCountRequest(@RequestBody 
    		GetTotalPageCountRequest pageCountRequest) throws D2fsException
    {
    	GetTotalPageCountResponse  pageCountResponse = new GetTotalPageCountResponse();
    	try 
    	{    		           
    		// If the service throws anything other than a D2fsException, the count is never set
    		// and the caller receives the response as constructed.
    		pageCountResponse.setTotalPageCount(service.getTotalPageCount(pageCountRequest.getContext(), 
    				pageCountRequest.getId()));

        } catch (Exception e) {       
        	LOG.error("{}", e);
            if ( e instanceof D2fsException)
            {
                throw (D2fsException)e ; // friendly exception
            }
    	}    
    	return pageCountResponse;
    }
    
    /*
     * Get search info url request
     * currently returns an empty response
     */
    @RequestMapping(value = GET_SEARCHINFO_URL, method = RequestMethod.POST)
    public @ResponseBody
    GetSearchInfoUrlResponse handleGetSearchInfoUrl(@RequestBody
    		GetSearchInfoUrlRequest searchUrlRequest) throws D2fsException
    {
    	GetSearchInfoUrlResponse searchUrlResponse = new GetSearchInfoUrlResponse();    	
    	return searchUrlResponse;
    }
}
