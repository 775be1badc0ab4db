/*
 * Maps each POST route under "/download" to one call on a single injected download service and
 * copies the result into a new response object. Handlers that take a caller-supplied base URL
 * store it on the service with setBaseUrl and then make their query in the same block,
 * synchronized on that service. Because the lock covers both steps, another request's setBaseUrl
 * cannot run between them. The other handlers call the service without locking. On failure, each
 * handler logs the exception and rethrows a D2fsException.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDownloadService;
import com.emc.d2fs.services.download_service.CanPrintControlledViewRequest;
import com.emc.d2fs.services.download_service.CanPrintControlledViewResponse;
import com.emc.d2fs.services.download_service.GetCheckinUrlsRequest;
import com.emc.d2fs.services.download_service.GetCheckinUrlsResponse;
import com.emc.d2fs.services.download_service.GetDefaultDfsServerInfoRequest;
import com.emc.d2fs.services.download_service.GetDefaultDfsServerInfoResponse;
import com.emc.d2fs.services.download_service.GetDispatchDownloadUrlRequest;
import com.emc.d2fs.services.download_service.GetDispatchDownloadUrlResponse;
import com.emc.d2fs.services.download_service.GetDownloadFileDetailsRequest;
import com.emc.d2fs.services.download_service.GetDownloadFileDetailsResponse;
import com.emc.d2fs.services.download_service.GetDownloadUrlsRequest;
import com.emc.d2fs.services.download_service.GetDownloadUrlsResponse;
import com.emc.d2fs.services.download_service.GetExtractDcoumentPropertyRequest;
import com.emc.d2fs.services.download_service.GetExtractDcoumentPropertyResponse;
import com.emc.d2fs.services.download_service.GetExtractUrlsRequest;
import com.emc.d2fs.services.download_service.GetExtractUrlsResponse;
import com.emc.d2fs.services.download_service.GetFileInfoRequest;
import com.emc.d2fs.services.download_service.GetFileInfoResponse;
import com.emc.d2fs.services.download_service.GetImportStructureUrlsRequest;
import com.emc.d2fs.services.download_service.GetImportStructureUrlsResponse;
import com.emc.d2fs.services.download_service.GetObjectsDownloadUrlsRequest;
import com.emc.d2fs.services.download_service.GetObjectsDownloadUrlsResponse;
import com.emc.d2fs.services.download_service.GetPageServingUrlsRequest;
import com.emc.d2fs.services.download_service.GetPageServingUrlsResponse;
import com.emc.d2fs.services.download_service.GetUploadUrlsRequest;
import com.emc.d2fs.services.download_service.GetUploadUrlsResponse;
import com.emc.d2fs.services.download_service.IsProtectedInControlledViewRequest;
import com.emc.d2fs.services.download_service.IsProtectedInControlledViewResponse;
import com.emc.d2fs.services.download_service.SetDocumentPropertyRequest;
import com.emc.d2fs.services.download_service.SetDocumentPropertyResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Spring MVC controller for the "/download" routes. Every handler accepts only POST with a request
 * body and returns the response object serialized as the body. A D2fsException from the service is
 * rethrown to the caller. Most handlers log any other exception, and the caller gets the response as
 * it stood when the exception hit, which is usually empty.
 */
@Controller
public class DownloadServiceController extends AbstractController {
	/**
	 * Each route is this prefix plus a method name. For example, GET_DLURLS resolves to
	 * "/download/getDownloadUrls", the path that the mapping on handleGetDownloadUrls matches.
	 */
	private static final String NS_URI_DOWNLOAD = "/download";
	private static final String GET_DLURLS = NS_URI_DOWNLOAD + "/getDownloadUrls";
	private static final String GET_PSURLS = NS_URI_DOWNLOAD + "/getPageServingUrls";
	private static final String GET_ODLURLS = NS_URI_DOWNLOAD + "/getObjectsDownloadUrls";
	private static final String GET_DLFILE_DETAILS = NS_URI_DOWNLOAD + "/getDownloadFileDetails";
	private static final String GET_ULURLS = NS_URI_DOWNLOAD + "/getUploadUrls";
	private static final String GET_CKURLS = NS_URI_DOWNLOAD + "/getCheckinUrls";
	private static final String GET_EXURLS = NS_URI_DOWNLOAD + "/getExtractUrls";
	private static final String DFS_SERVER_INFO = NS_URI_DOWNLOAD + "/getDefaultDfsServerInfo";
	private static final String GET_FILEINFO = NS_URI_DOWNLOAD + "/getFileInfo";
	private static final String CAN_PRINT_CONTROLLED_VIEW = NS_URI_DOWNLOAD + "/canPrintControlledView";
	private static final String IS_PROTECTED_IN_CONTROLLED_VIEW = NS_URI_DOWNLOAD + "/isProtectedInControlledView";
	private static final String GET_STRUC_URLS = NS_URI_DOWNLOAD + "/getImportStructureUrls";
    private static final String GET_DISPATCH_DOWNLOAD_URL = NS_URI_DOWNLOAD + "/getDispatchDownloadUrl";
    private static final String GET_EXTRACTED_DOCUMENT_PROPERTY = NS_URI_DOWNLOAD + "/getExtractedDocumentProperty";
    private static final String SET_DOCUMENT_PROPERTY = NS_URI_DOWNLOAD + "/setDocumentProperty";
    
	/**
	 * Every call to these handlers on this controller object uses this one instance. It is also
	 * the lock for the handlers that set a base URL, so any new handler that calls setBaseUrl must
	 * lock on it the same way.
	 */
	private final IDownloadService service;
	
	/**
	 * Spring supplies the service through this constructor, so the final field is set once and
	 * never reassigned.
	 */
	@Autowired
	public DownloadServiceController(IDownloadService downloadService) {
		this.service = downloadService;
	}

    @RequestMapping(value = DFS_SERVER_INFO, method = RequestMethod.POST)
    @ResponseBody
    public GetDefaultDfsServerInfoResponse handleGetDefaultDfsServerInfo(@RequestBody GetDefaultDfsServerInfoRequest request) throws D2fsException {
    	GetDefaultDfsServerInfoResponse response = new GetDefaultDfsServerInfoResponse();
    	try {
    		// If getDefaultServerInfo throws something other than D2fsException, setServerInfo is
    		// never called, and the reply carries whatever the new response held.
    		response.setServerInfo( service.getDefaultServerInfo() );
    	} catch (Exception e) {
    		LOG.error("{}", e);
    		if (e instanceof D2fsException)
    			throw (D2fsException)e;
    	}    	
    	return response;
    }
    
    @RequestMapping(value = GET_FILEINFO, method = RequestMethod.POST)
    @ResponseBody
    public GetFileInfoResponse handleGetFileInfo(@RequestBody GetFileInfoRequest request) throws D2fsException {
    	GetFileInfoResponse response = new GetFileInfoResponse();
    	try {
    		// The context, object id and format name go to the service in that order. A non-D2fs
    		// failure leaves the file info unset in the returned response.
    		response.setFileInfo( service.getFileInfo(
    				request.getContext(), 
    				request.getObjectId(), 
    				request.getFormatName()) );
    	} catch (Exception e) {
    		LOG.error("{}", e);
    		if (e instanceof D2fsException)
    			throw (D2fsException)e;
    	}    	
    	return response;
    }
    
    @RequestMapping(value = GET_DLURLS, method = RequestMethod.POST)
    @ResponseBody
    public GetDownloadUrlsResponse handleGetDownloadUrls(@RequestBody GetDownloadUrlsRequest request) throws D2fsException {
    	GetDownloadUrlsResponse response = new GetDownloadUrlsResponse();
    	try {
    		// Setting the base URL and fetching the URLs happen under one lock on the shared
    		// service, so another request's setBaseUrl cannot run between these two calls.
    		synchronized (service) {
    			service.setBaseUrl(request.getBaseUrl());
    			// addAll runs only after the service call returns its whole list, so a failure
    			// adds no entries at all.
    			response.getDownloadUrls().addAll(service.getDownloadUrls(
    					request.getContext(), 
    					request.getId(), 
    					request.getAttributes()));
    		}
    	} catch (Exception e) {
    		LOG.error("{}", e);
    		if (e instanceof D2fsException)
    			throw (D2fsException)e;
    	}
    	return response;
    }
    
    @RequestMapping(value = GET_PSURLS, method = RequestMethod.POST)
    @ResponseBody
    public GetPageServingUrlsResponse handleGetPageServingUrls(@RequestBody GetPageServingUrlsRequest request) throws D2fsException {
    	GetPageServingUrlsResponse response = new GetPageServingUrlsResponse();
    	try {
    		synchronized (service) {
    			// The lock guards setBaseUrl here as it does in the other handlers, which keeps
    			// this write ordered with theirs on the shared service.
    			service.setBaseUrl(request.getBaseUrl());
    		}
    	} catch (Exception e) {
    		LOG.error("{}", e);
    		if (e instanceof D2fsException)
    			throw (D2fsException)e;
    	}    	
    	return response;
    }
    
    @RequestMapping(value = GET_ODLURLS, method = RequestMethod.POST)
    @ResponseBody
    public GetObjectsDownloadUrlsResponse handleGetObjectsDownloadUrls(@RequestBody GetObjectsDownloadUrlsRequest request) throws D2fsException {
    	GetObjectsDownloadUrlsResponse response = new GetObjectsDownloadUrlsResponse();
    	try {
    		// This handler follows the same lock-then-set pattern as the download URL handler,
    		// here with a list of object ids. The results are appended to the response's download
    		// object info list.
    		synchronized (service) {
    			service.setBaseUrl(request.getBaseUrl());
    			response.getDownloadobjectInfo().addAll(service.getObjectsDownloadUrls(
    					request.getContext(),
    					request.getObjectIds(),
    					request.getAttributes()));
    		}
    	} catch (Exception e) {
    		LOG.error("{}", e);
    		if (e instanceof D2fsException)
    			throw (D2fsException)e;
    	}    	
    	return response;
    }
    
    @RequestMapping(value = GET_DLFILE_DETAILS, method = RequestMethod.POST)
    @ResponseBody
    public GetDownloadFileDetailsResponse handleGetDownloadFileDetails(@RequestBody GetDownloadFileDetailsRequest request) throws D2fsException {
    	GetDownloadFileDetailsResponse response = new GetDownloadFileDetailsResponse();    	
    	try {
    		// The ids and attributes are forwarded while the base URL is held under the same lock.
    		// File details are appended only once the service returns.
    		synchronized (service) {
    			service.setBaseUrl(request.getBaseUrl());
    			response.getFileDetails().addAll(service.getDownloadFileDetails(
    					request.getContext(), 
    					request.getIds(), 
    					request.getAttributes()));
    		}    		
    	} catch (Exception e) {
    		LOG.error("{}", e);
    		if (e instanceof D2fsException)
    			throw (D2fsException)e;
    	}
    	return response;
    }
    
    @RequestMapping(value = GET_ULURLS, method = RequestMethod.POST)
    @ResponseBody
    public GetUploadUrlsResponse handleGetUploadUrls(@RequestBody GetUploadUrlsRequest request) throws D2fsException {
    	GetUploadUrlsResponse response = new GetUploadUrlsResponse();    	
    	// The page number arrives as a string and is parsed here. A null or non-numeric value,
    	// such as "1a", throws NumberFormatException before the service is called. It is parsed
    	// outside the try block, so that exception reaches the caller as an error.
    	int pageNumber = Integer.parseInt(request.getPageNumber());
    	try {    		
    		// The lock is entered only after the page number has parsed, so a request with a bad
    		// page number never holds the service lock.
    		synchronized (service) {
    			service.setBaseUrl(request.getBaseUrl());
    			
    			// Nine arguments are forwarded in a fixed order, with the parsed int in fifth
    			// place. For example, a page number of "3" reaches the service as 3, between the
    			// event name and the page modifier.
    			response.getUploadUrls().addAll(
    					service.getUploadUrls(
    					request.getContext(), 
    					request.getObjectId(), 
    					request.getFormatName(), 
    					request.getEventName(), 
    					pageNumber, 
    					request.getPageModifier(), 
    					request.getConfigName(), 
    					request.getLinkId(), 
    					request.getAttributes()));
    		}

    	} catch (Exception e) {
    		LOG.error("{}", e);
    		if (e instanceof D2fsException)
    			throw (D2fsException)e;
    	}    	
    	return response;
    }
    
    @RequestMapping(value = GET_CKURLS, method = RequestMethod.POST)
    @ResponseBody
    public GetCheckinUrlsResponse handleGetCheckinUrls(@RequestBody GetCheckinUrlsRequest request) throws D2fsException {
    	GetCheckinUrlsResponse response = new GetCheckinUrlsResponse();    	
    	// Same argument order and page-number parsing as the upload handler. A bad page number
    	// likewise reaches the caller as an error.
    	int pageNumber = Integer.parseInt(request.getPageNumber());
    	try {
    		synchronized (service) {
    			service.setBaseUrl(request.getBaseUrl());
    			// Checkin URLs are appended to the response only if the whole service call
    			// succeeds, so a failure leaves the list with nothing added.
    			response.getCheckinUrls().addAll(
    					service.getCheckinUrls(
    					request.getContext(), 
    					request.getObjectId(), 
    					request.getFormatName(), 
    					request.getEventName(), 
    					pageNumber, 					
    					request.getPageModifier(), 
    					request.getConfigName(), 
    					request.getLinkId(), 
    					request.getAttributes()));
    		}
    	} catch (Exception e) {
    		LOG.error("{}", e);
    		if (e instanceof D2fsException)
    			throw (D2fsException)e;
    	}    	
    	return response;
    }
    
    @RequestMapping(value = GET_EXURLS, method = RequestMethod.POST)
    @ResponseBody
    public GetExtractUrlsResponse handleGetExtractUrls(@RequestBody GetExtractUrlsRequest request) throws D2fsException {
    	GetExtractUrlsResponse response = new GetExtractUrlsResponse();    	
    	try {
    		synchronized (service) {
    			service.setBaseUrl(request.getBaseUrl());
    			// Here the object type sits between the config name and the format name, an order
    			// that differs from the upload and checkin handlers. Match argument positions
    			// against the service signature rather than copying them from those handlers.
    			response.getExtractUrls().addAll(
    					service.getExtractUrls(
    					request.getContext(),
    					request.getObjectId(),
    					request.getConfigName(),
    					request.getObjectType(),
    					request.getFormatName(),
    					request.getLinkId(),
    					request.getAttributes()));
    		}
    	} catch (Exception e) {
    		LOG.error("{}", e);
    		if (e instanceof D2fsException)
    			throw (D2fsException)e;
    	}    	
    	return response;   	
    }

    @RequestMapping(value = CAN_PRINT_CONTROLLED_VIEW, method = RequestMethod.POST)
    @ResponseBody
    public CanPrintControlledViewResponse handleTestControlledPrintRequest(@RequestBody CanPrintControlledViewRequest request) throws D2fsException {
        CanPrintControlledViewResponse response = new CanPrintControlledViewResponse();
    	try {
    		// Any service failure other than D2fsException, including a runtime exception, is
    		// logged, and the response goes back without setResult having been called.
    		response.setResult(service.canPrintControlledView(request.getContext(), request.getId(), request.getAttributes()));
    	} catch (Exception e) {
    		LOG.error("{}", e);
    		if (e instanceof D2fsException)
    			throw (D2fsException)e;
    	}    	
    	return response;   	
    }

    @RequestMapping(value = IS_PROTECTED_IN_CONTROLLED_VIEW, method = RequestMethod.POST)
    @ResponseBody
    public IsProtectedInControlledViewResponse handleIsProtectedInControlledViewRequest(@RequestBody IsProtectedInControlledViewRequest request) throws D2fsException {
        IsProtectedInControlledViewResponse response = new IsProtectedInControlledViewResponse();
    	try {
    		// Unlike the print check above, a runtime exception from the service is passed on, so
    		// a failed check is not reported as unprotected.
    		response.setResult(service.isProtectedInControlledView(request.getContext(), request.getId(), request.getAttributes()));
    	} catch (Exception e) {
    		LOG.error("{}", e);
    		if (e instanceof D2fsException)
    			throw (D2fsException)e;
    		// Checked exceptions that are not D2fsException are still only logged here, and the
    		// response is returned without a result set.
    		if (e instanceof RuntimeException)
    			throw (RuntimeException)e;
    	}    	
    	return response;   	
    }
    
    @RequestMapping(value = GET_STRUC_URLS, method = RequestMethod.POST)
    @ResponseBody
    public GetImportStructureUrlsResponse handleGetImportStructureUrls(@RequestBody GetImportStructureUrlsRequest request) throws D2fsException {
    	GetImportStructureUrlsResponse response = new GetImportStructureUrlsResponse();    	
    	try {
    		synchronized (service) {
    			service.setBaseUrl(request.getBaseUrl());
    			// Import structure URLs take a master id, folder path, structure config name and
    			// content id. No attributes map is passed, unlike the other URL handlers.
    			response.getImportStructureUrls().addAll(
    				service.getImportStructureUrls(
    					request.getContext(), 
    					request.getMasterId(), 
    					request.getFolderPath(), 
    					request.getStructureConfigName(), 
    					request.getContentId()));
    		}
    	} catch (Exception e) {
    		LOG.error("{}", e);
    		if (e instanceof D2fsException)
    			throw (D2fsException)e;
    	}
    	return response;
    }
    
    @RequestMapping(value = GET_DISPATCH_DOWNLOAD_URL, method = RequestMethod.POST)
    @ResponseBody
    public GetDispatchDownloadUrlResponse handleGetDispatchDownloadUrl(@RequestBody GetDispatchDownloadUrlRequest request) throws D2fsException {
    	GetDispatchDownloadUrlResponse response = new GetDispatchDownloadUrlResponse();
    	try {
    		synchronized (service) {
    			service.setBaseUrl(request.getBaseUrl());
    			// The current and view-native flags come from boolean getters on the request and
    			// are passed while the base URL is set under the lock. A single URL string is
    			// stored rather than a list.
    			response.setUrl(service.getDispatchDownloadUrl(request.getContext(), request.getId(), request.isCurrent(), request.isViewNative(), request.getAttributes()));
    		}
    	} catch (Exception e) {
    		LOG.error("{}", e);
    		if (e instanceof D2fsException)
    			throw (D2fsException)e;
    	}
    	return response;
    }
    
    @RequestMapping(value = GET_EXTRACTED_DOCUMENT_PROPERTY, method = RequestMethod.POST)
    @ResponseBody
    public GetExtractDcoumentPropertyResponse handleExtractDocumentProperty(@RequestBody GetExtractDcoumentPropertyRequest request) throws D2fsException {
    	GetExtractDcoumentPropertyResponse response = new GetExtractDcoumentPropertyResponse();
    	try {
    		// No lock is taken here because no base URL is set. Whatever string the service
    		// returns is stored as the response's XML content.
    		response.setXmlContent(service.extractDcoumentProperty(request.getContext(), request.getObjectId(), request.getConfigName()));
    	} catch (Exception e) {
    		LOG.error("{}", e);
    		if (e instanceof D2fsException)
    			throw (D2fsException)e;
    	}
    	return response;
    }
    
    @RequestMapping(value = SET_DOCUMENT_PROPERTY, method = RequestMethod.POST)
    @ResponseBody
    public SetDocumentPropertyResponse handleSetDocumentProperty(@RequestBody SetDocumentPropertyRequest request) throws D2fsException {
    	SetDocumentPropertyResponse response = new SetDocumentPropertyResponse();
    	try {
    		// This handler passes the same three values as the extract handler (context, object id
    		// and config name) and stores the service's result as the response result.
    		response.setResult(service.setDocumentProperty(request.getContext(), request.getObjectId(), request.getConfigName()));
    	} catch (Exception e) {
    		LOG.error("{}", e);
    		if (e instanceof D2fsException)
    			throw (D2fsException)e;
    	}
    	return response;
    }
    
}
