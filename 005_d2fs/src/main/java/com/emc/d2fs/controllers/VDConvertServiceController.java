/*
 * Exposes three conversions between documents, folders and VDs as POST endpoints under /vdconvert,
 * each forwarding to the injected IVDConvertService. Every handler reads the context and id from a
 * request wrapper. Two handlers store a success value from the service. The folder conversion also
 * forwards the request's attributes and copies the attributes the service returns into the
 * response's own list. All handlers log failures and rethrow D2fsException, but only the folder
 * handler also rethrows runtime exceptions.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IVDConvertService;
import com.emc.d2fs.services.vdconvert_service.ConvertFolderToVDRequest;
import com.emc.d2fs.services.vdconvert_service.ConvertFolderToVDResponse;
import com.emc.d2fs.services.vdconvert_service.ConvertToSimpleDocRequest;
import com.emc.d2fs.services.vdconvert_service.ConvertToSimpleDocResponse;
import com.emc.d2fs.services.vdconvert_service.ConvertToVDRequest;
import com.emc.d2fs.services.vdconvert_service.ConvertToVDResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * This is the Controller for vd convert service
 */
@Controller
public class VDConvertServiceController extends AbstractController {

    /**
     * Prefix shared by all three route constants; changing it moves every endpoint of this
     * controller.
     */
    private static final String NS_URI_VD_CONVERT = "/vdconvert";

    private static final String CONVERT_TO_VD = NS_URI_VD_CONVERT + "/convertToVD";
    private static final String CONVERT_TO_SIMPLE_DOC = NS_URI_VD_CONVERT + "/convertToSimpleDoc";
    private static final String CONVERT_FOLDER_TO_VD = NS_URI_VD_CONVERT + "/convertFolderToVD";

    /**
     * The only state; it is assigned once in the constructor and shared by every request.
     */
    private final IVDConvertService service;

    @Autowired
    public VDConvertServiceController(IVDConvertService vdConvertService) {
        this.service = vdConvertService;
    }

    /**
     * Invokes the service call to convert a document to vd.
     */
    @RequestMapping(value = CONVERT_TO_VD, method = RequestMethod.POST)
    public @ResponseBody ConvertToVDResponse handleConvertToVDRequest(@RequestBody ConvertToVDRequest request) throws D2fsException {
    	ConvertToVDResponse response = new ConvertToVDResponse();
        try {
            // Only the context and id are passed; this conversion takes no attributes.
            response.setSuccess(service.convertToVD(request.getContext(), request.getId()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            // Only D2fsException is rethrown here; a runtime failure is logged and the response
            // returns with success unset.
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Invokes the service call to convert VD to simple doc.
     */
    @RequestMapping(value = CONVERT_TO_SIMPLE_DOC, method = RequestMethod.POST)
    public @ResponseBody ConvertToSimpleDocResponse handleConvertToSimpleDocRequest(@RequestBody ConvertToSimpleDocRequest request) throws D2fsException {
        ConvertToSimpleDocResponse response = new ConvertToSimpleDocResponse();
        try {
            response.setSuccess(service.convertToSimpleDoc(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e); 
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Invokes the service call to convert folder to vd.
     */
    @RequestMapping(value = CONVERT_FOLDER_TO_VD, method = RequestMethod.POST)
    public @ResponseBody ConvertFolderToVDResponse handleConvertFolderToVDRequest(@RequestBody ConvertFolderToVDRequest request) throws D2fsException {
        ConvertFolderToVDResponse response = new ConvertFolderToVDResponse();
        try {
            // The result is appended to the list the response already holds rather than replacing
            // it. A null result makes addAll throw NullPointerException, which the runtime branch
            // below rethrows.
            response.getAttributes().addAll( service.convertFolderToVD(request.getContext(), request.getId(), request.getAttributes()) );
        } catch (Exception e) {
        	LOG.error("{}", e);
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            // This handler alone in the class rethrows runtime exceptions, so only a checked
            // exception other than D2fsException is dropped.
            if(e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
        return response;
    }
}
