/*
 * Exposes export operations as Spring Web Services SOAP handlers, routed by the request root
 * element in the export namespace. Each handler stores the request's base URL on the shared
 * IExportService. While still holding that service's monitor, it asks for an export URL, folder
 * entries or ticket entries. A D2fsException is rethrown after logging; other exceptions are
 * logged, and the response is returned as built so far.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IExportService;
import com.emc.d2fs.services.export_service.GetExportFolderRequest;
import com.emc.d2fs.services.export_service.GetExportFolderResponse;
import com.emc.d2fs.services.export_service.GetExportTicketRequest;
import com.emc.d2fs.services.export_service.GetExportUrlRequest;
import com.emc.d2fs.services.export_service.GetExportUrlResponse;

import javax.xml.ws.soap.MTOM;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@MTOM
@Endpoint
public class ExportServiceEndPoint extends AbstractEndpoint {

    private static final String NS_URI_EXPORT ="http://www.emc.com/d2fs/services/export_service";
    
    private static  final String GET_EXPORT_URL="getExportUrlRequest";
    private static  final String GET_EXPORT_FOLDER="getExportFolderRequest";
    private static final String GET_EXPORT_TICKET = "getExportTicketRequest";
    
    /**
     * One instance is shared by every request. Its base URL is set per call, so it also serves as
     * the lock object for the handlers.
     */
    private final IExportService service;

    @Autowired
    public ExportServiceEndPoint(IExportService exportService) {
        this.service = exportService;
    }

    @PayloadRoot(namespace = NS_URI_EXPORT, localPart = GET_EXPORT_URL)
    @ResponsePayload
    public GetExportUrlResponse handleExportToRequest(@RequestPayload GetExportUrlRequest request) throws D2fsException {
        GetExportUrlResponse response = new GetExportUrlResponse();

        try {
            // The lock spans setBaseUrl and getExportUrl, so a concurrent request cannot swap the
            // base URL between them. The returned URL is built from the id plus the content,
            // column and export types.
            synchronized (this.service) {
                this.service.setBaseUrl(request.getBaseUrl());
                response.setUrl(this.service.getExportUrl(request.getContext(), request.getId(), request.getContentType(), request.getColumnType(), request.getExportType()));
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }
    
    @PayloadRoot(namespace = NS_URI_EXPORT, localPart =GET_EXPORT_FOLDER)
    @ResponsePayload
    public GetExportFolderResponse handleExportFolderRequest(@RequestPayload GetExportFolderRequest request) throws D2fsException {
    	GetExportFolderResponse response=new GetExportFolderResponse();
    	
    	try{
    		// Folder entries are built under the same lock. Here isNative and the document cap
    		// decide how many documents get URLs and of what kind.
    		synchronized (this.service) {
    			this.service.setBaseUrl(request.getBaseUrl());
    			// The max document count is optional. When it is absent, every document gets its URLs.
    			response.getEntries().addAll(this.service.getExportFolderUrls(request.getContext(), 
    					request.getId(), request.isNative(), request.getMaxDocumentUrls() == null ? Integer.MAX_VALUE : request.getMaxDocumentUrls().intValue()));
    		}
    	} catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
    	
    	return response;
    }
    
    /**
     * Ticket requests reuse the folder response type, so ticket URLs come back as entries in the
     * same shape as a folder export.
     */
    @PayloadRoot(namespace = NS_URI_EXPORT, localPart = GET_EXPORT_TICKET)
    @ResponsePayload
    public GetExportFolderResponse handleExportTicketRequest(@RequestPayload GetExportTicketRequest request) throws D2fsException {
    	GetExportFolderResponse response = new GetExportFolderResponse();
    	
    	try{
    		synchronized (this.service) {
    			this.service.setBaseUrl(request.getBaseUrl());
    			// All ticket ids go to the service in one call, and the entries it returns are
    			// appended to the response.
    			response.getEntries().addAll(this.service.getExportTicketUrls(request.getContext(), 
    					request.getTicketIds()));
    		}
    	} catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
    	return response;
    }
}
