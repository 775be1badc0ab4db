/*
 * Maps three POST routes under "/export" to calls on one injected export service: a single export
 * URL, the URLs for a folder's documents, and the URLs for a set of ticket ids. Each handler
 * builds a new response and fills it from one service call. It logs any exception and rethrows
 * only D2fsException, so other failures return the response as it stood before the call.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IExportService;
import com.emc.d2fs.services.export_service.GetExportFolderRequest;
import com.emc.d2fs.services.export_service.GetExportFolderResponse;
import com.emc.d2fs.services.export_service.GetExportTicketRequest;
import com.emc.d2fs.services.export_service.GetExportUrlRequest;
import com.emc.d2fs.services.export_service.GetExportUrlResponse;

import javax.xml.ws.soap.MTOM;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * No handler in this controller calls a setter on the service, so unlike the download handlers
 * none of them lock on it.
 */
@MTOM
@Controller
public class ExportServiceController extends AbstractController {
    /**
     * Routes resolve by concatenation; for example, GET_EXPORT_FOLDER is "/export/exportFolder".
     */
    private static final String NS_URI_EXPORT = "/export";
    private static final String GET_EXPORT_URL = NS_URI_EXPORT + "/exportUrl";
    private static final String GET_EXPORT_FOLDER = NS_URI_EXPORT + "/exportFolder";
    private static final String GET_EXPORT_TICKET = NS_URI_EXPORT + "/exportTicket";

    private final IExportService service;

    @Autowired
    public ExportServiceController(IExportService exportService) {
        this.service = exportService;
    }

    @RequestMapping(value = GET_EXPORT_URL, method = RequestMethod.POST)
    @ResponseBody
    public GetExportUrlResponse handleExportToRequest(
            @RequestBody GetExportUrlRequest request) throws D2fsException {
        GetExportUrlResponse response = new GetExportUrlResponse();

        try {
            // Five request values are forwarded in order, ending with the content, column and
            // export types. On a non-D2fs failure, the URL is never set.
            response.setUrl(service.getExportUrl(request.getContext(),
                                                    request.getId(),
                                                    request.getContentType(),
                                                    request.getColumnType(),
                                                    request.getExportType()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }

        return response;
    }

    @RequestMapping(value = GET_EXPORT_FOLDER, method = RequestMethod.POST)
    @ResponseBody
    public GetExportFolderResponse handleExportFolderRequest(
            @RequestBody GetExportFolderRequest request) throws D2fsException {

        GetExportFolderResponse response = new GetExportFolderResponse();

        // A request with maxDocumentUrls of 10 passes 10. An absent value passes Integer.MAX_VALUE
        // (2147483647), so the limit never cuts the results short.
        try {
            // The max-document value is optional. When it is missing, every document gets its
            // URLs.
            response.getEntries().addAll(
                    service.getExportFolderUrls(
                    request.getContext(),
                    request.getId(),
                    request.isNative(),
                    request.getMaxDocumentUrls() == null ? Integer.MAX_VALUE : request.getMaxDocumentUrls().intValue()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }

        return response;
    }

    @RequestMapping(value = GET_EXPORT_TICKET, method = RequestMethod.POST)
    @ResponseBody
    public GetExportFolderResponse handleExportTicketRequest(
            @RequestBody GetExportTicketRequest request) throws D2fsException {
        
        // Ticket export reuses the folder response type, so both routes return the same entries
        // list shape and clients can read them alike.
        GetExportFolderResponse response = new GetExportFolderResponse();

        try {
            // All ticket ids go to the service in one call, and entries are added only when that
            // call returns.
            response.getEntries().addAll(
                    service.getExportTicketUrls(
                    request.getContext(),
                    request.getTicketIds()));            
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }

        return response;
    }
}
