/*
 * Routes three conversion requests to the injected IVDConvertService as Spring Web Services
 * endpoints. Each handler is selected by the request root's namespace and local name, forwards the
 * request's context and id to the service, and fills a new response. All failures are logged and a
 * D2fsException is always rethrown. Runtime exceptions are rethrown only by the folder handler.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IVDConvertService;
import com.emc.d2fs.services.vdconvert_service.ConvertFolderToVDRequest;
import com.emc.d2fs.services.vdconvert_service.ConvertFolderToVDResponse;
import com.emc.d2fs.services.vdconvert_service.ConvertToSimpleDocRequest;
import com.emc.d2fs.services.vdconvert_service.ConvertToSimpleDocResponse;
import com.emc.d2fs.services.vdconvert_service.ConvertToVDRequest;
import com.emc.d2fs.services.vdconvert_service.ConvertToVDResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class VDConvertServiceEndpoint extends AbstractEndpoint {

    /**
     * All three handlers match on this namespace combined with one local name below.
     */
    private static final String NS_URI_VDCONVERT = "http://www.emc.com/d2fs/services/vdconvert_service";

    private static final String CONVERT_TO_VD = "convertToVDRequest";
    private static final String CONVERT_TO_SIMPLE_DOC = "convertToSimpleDocRequest";
    private static final String CONVERT_FOLDER_TO_VD = "convertFolderToVDRequest";

    /**
     * The service is set only in the constructor, and each handler calls it once per request.
     */
    private final IVDConvertService service;

    @Autowired
    public VDConvertServiceEndpoint(IVDConvertService vdConvertService) {
        this.service = vdConvertService;
    }

    @PayloadRoot(namespace = NS_URI_VDCONVERT, localPart = CONVERT_TO_VD)
    @ResponsePayload
    public ConvertToVDResponse handleConvertToVDRequest(@RequestPayload ConvertToVDRequest request) throws D2fsException {
        ConvertToVDResponse response = new ConvertToVDResponse();
        try {
            // Only the context and id are forwarded, and the result becomes the success value.
            response.setSuccess(service.convertToVD(request.getContext(), request.getId()));
        } catch (Exception e) {
            // A runtime exception is logged and swallowed here, so the response is returned with
            // success not set.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_VDCONVERT, localPart = CONVERT_TO_SIMPLE_DOC)
    @ResponsePayload
    public ConvertToSimpleDocResponse handleConvertToSimpleDocRequest(@RequestPayload ConvertToSimpleDocRequest request) throws D2fsException {
        ConvertToSimpleDocResponse response = new ConvertToSimpleDocResponse();
        try {
            // Same flow as the handler above, calling convertToSimpleDoc with the context and id.
            response.setSuccess(service.convertToSimpleDoc(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_VDCONVERT, localPart = CONVERT_FOLDER_TO_VD)
    @ResponsePayload
    public ConvertFolderToVDResponse handleConvertFolderToVDRequest(@RequestPayload ConvertFolderToVDRequest request) throws D2fsException {
        // The attribute list starts empty. It is filled only after the service returns; a
        // runtime exception is rethrown, so no empty or partial list is returned for it.
        ConvertFolderToVDResponse response = new ConvertFolderToVDResponse();
        try {
            // Unlike the other two, this call also forwards the request's attributes, and the
            // returned attributes are copied into the response's own list.
            response.getAttributes().addAll(service.convertFolderToVD(request.getContext(), request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            // Because this handler also rethrows runtime exceptions, only a checked exception
            // other than D2fsException leads to an empty attribute list.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
        return response;
    }

}
