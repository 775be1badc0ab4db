/*
 * Exposes virtual-document content operations as Spring Web Services endpoints. Each handler is
 * chosen by the namespace and local name of the request payload's root element. It copies fields
 * from the unmarshalled request into one call on the injected IVDContentService and stores the
 * result in a newly created response. The service reference is the only state the handlers share.
 * Every failure is logged and a D2fsException is always rethrown. Runtime exceptions are rethrown
 * only by the content and dialog handlers; the other handlers swallow them and return the response
 * unfilled.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IVDContentService;
import com.emc.d2fs.services.vdcontent_service.AddVDChildRequest;
import com.emc.d2fs.services.vdcontent_service.AddVDChildResponse;
import com.emc.d2fs.services.vdcontent_service.GetDialogForOperationRequest;
import com.emc.d2fs.services.vdcontent_service.GetDialogForOperationResponse;
import com.emc.d2fs.services.vdcontent_service.GetVDContentRequest;
import com.emc.d2fs.services.vdcontent_service.GetVDContentResponse;
import com.emc.d2fs.services.vdcontent_service.InsertVDInheritedComponentRequest;
import com.emc.d2fs.services.vdcontent_service.InsertVDInheritedComponentResponse;
import com.emc.d2fs.services.vdcontent_service.MoveVDChildRequest;
import com.emc.d2fs.services.vdcontent_service.MoveVDChildResponse;
import com.emc.d2fs.services.vdcontent_service.RemoveVDChildRequest;
import com.emc.d2fs.services.vdcontent_service.RemoveVDChildResponse;
import com.emc.d2fs.services.vdcontent_service.ReplaceVDChildRequest;
import com.emc.d2fs.services.vdcontent_service.ReplaceVDChildResponse;
import com.emc.d2fs.services.vdcontent_service.SetVDChildBindingVersionsRequest;
import com.emc.d2fs.services.vdcontent_service.SetVDChildBindingVersionsResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class VDContentServiceEndpoint extends AbstractEndpoint {

    /**
     * Every handler here matches on this namespace paired with one local name below, so a request
     * root in any other namespace reaches none of them.
     */
    private static final String NS_URI_BROWSER = "http://www.emc.com/d2fs/services/vdcontent_service";

    private static final String GET_CONTENT = "getVDContentRequest";
    private static final String ADD_VD_CHILD = "addVDChildRequest";
    private static final String MOVE_VD_CHILD = "moveVDChildRequest";
    private static final String REMOVE_VD_CHILD = "removeVDChildRequest";
    private static final String GET_DIALOG_FOR_OPERATION = "getDialogForOperationRequest";
    private static final String SET_VD_CHILD_BINDING_VERSIONS = "setVDChildBindingVersionsRequest";
    private static final String INSERT_VD_INHERITED = "insertVDInheritedComponentRequest";
    private static final String REPLACE_VD_CHILD = "replaceVDChildRequest";

    /**
     * Every handler delegates to this one service. It is set only in the constructor and shared by
     * all requests.
     */
    private final IVDContentService service;

    /**
     * Spring passes the IVDContentService bean in when it creates the endpoint.
     */
    @Autowired
    public VDContentServiceEndpoint(IVDContentService vdContentService) {
        this.service = vdContentService;
    }

    @PayloadRoot(namespace = NS_URI_BROWSER, localPart = GET_CONTENT)
    @ResponsePayload
    public GetVDContentResponse handleGetContentRootRequest(@RequestPayload GetVDContentRequest request) throws D2fsException {
        // The response is created before the call. When a checked non-D2fsException is caught,
        // this empty response is still returned, with its node left unset.
        GetVDContentResponse response = new GetVDContentResponse();
        try {
            // Context, id and attribute list are passed through unchanged, and the returned node
            // is stored in the response as is.
            response.setNode(service.getVDContent(request.getContext(), request.getId(), request.getAttributes()));
        } catch (Exception e) {
            // Logging comes before the type checks, so a failure is recorded whether it is
            // rethrown or swallowed.
            LOG.error("{}", e);
            // D2fsException and runtime exceptions reach the caller and become a fault. Any other
            // exception ends here, and the caller receives a normal response.
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_BROWSER, localPart = ADD_VD_CHILD)
    @ResponsePayload
    public AddVDChildResponse handleAddVDChildRequest(@RequestPayload AddVDChildRequest request) throws D2fsException {
        AddVDChildResponse response = new AddVDChildResponse();
        try {
            // The service result becomes the success value. The vdId, childIdx and childId are
            // passed on without checks here.
            response.setSuccess(service.addVDChild(request.getContext(), request.getVdId(), request.getChildIdx(), request.getChildId(), request.getAttributes()));
        } catch (Exception e) {
            // Unlike the content handler, only D2fsException escapes here. A runtime or other
            // exception is logged, and the response is returned with success never set.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_BROWSER, localPart = MOVE_VD_CHILD)
    @ResponsePayload
    public MoveVDChildResponse handleMoveVDChildRequest(@RequestPayload MoveVDChildRequest request) throws D2fsException {
        MoveVDChildResponse response = new MoveVDChildResponse();
        try {
            // Source and target parent ids, the moved id, moveNum and toNum go to the service in
            // this order, with no checks on them here.
            response.setSuccess(service.moveVDChild(request.getContext(), request.getSrcParentId(), request.getTgtParentId(), request.getMoveId(), request.getMoveNum(), request.getToNum(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_BROWSER, localPart = REMOVE_VD_CHILD)
    @ResponsePayload
    public RemoveVDChildResponse handleRemoveVDChildRequest(@RequestPayload RemoveVDChildRequest request) throws D2fsException {
        RemoveVDChildResponse response = new RemoveVDChildResponse();
        try {
            // The child is named by parent id and index, and the service result becomes the
            // success value.
            response.setSuccess(service.removeVDChild(request.getContext(), request.getParentId(), request.getChildIdx(), request.getAttributes()));
        } catch (Exception e) {
            // As in the add handler, everything except D2fsException is logged and swallowed.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_BROWSER, localPart = SET_VD_CHILD_BINDING_VERSIONS)
    @ResponsePayload
    public SetVDChildBindingVersionsResponse handleSetVDChildBindingVersionsRequest(@RequestPayload SetVDChildBindingVersionsRequest request) throws D2fsException {
        SetVDChildBindingVersionsResponse response = new SetVDChildBindingVersionsResponse();
        try {
            // The version label is passed along with the parent id and child index, and the
            // service result becomes the success value.
            response.setSuccess(service.setVDChildBindingVersions(request.getContext(), request.getParentId(), request.getChildIdx(), request.getVersionLabel(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_BROWSER, localPart = INSERT_VD_INHERITED)
    @ResponsePayload
    public InsertVDInheritedComponentResponse handleInsertInheritedComponentRequest(@RequestPayload InsertVDInheritedComponentRequest request) throws D2fsException {
        InsertVDInheritedComponentResponse response = new InsertVDInheritedComponentResponse();
        try {
            // isOverrideExistingComponent is read from the request and passed unchanged to the
            // service, together with the source id, template name and component id.
            response.setSuccess(service.insertInheritedComponent(request.getContext(), request.getSrcVdId(), request.getVdTemplateName(), request.getInheritedComponentId(), request.isOverrideExistingComponent(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_BROWSER, localPart = GET_DIALOG_FOR_OPERATION)
    @ResponsePayload
    public GetDialogForOperationResponse getDialogForOperationRequest(@RequestPayload GetDialogForOperationRequest request) throws D2fsException {
        // If the call fails with a checked exception other than D2fsException, the dialog is left
        // unset in the returned response.
        GetDialogForOperationResponse response = new GetDialogForOperationResponse();
        try {
            // Parent id, child id and operation go to the service, and the dialog it returns is
            // put in the response.
            response.setDialog(service.getDialogForOperation(request.getContext(), request.getParentId(), request.getChildId(), request.getOperation(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_BROWSER, localPart = REPLACE_VD_CHILD)
    @ResponsePayload
    public ReplaceVDChildResponse handleReplaceVDChildRequest(@RequestPayload ReplaceVDChildRequest request) throws D2fsException {
        ReplaceVDChildResponse response = new ReplaceVDChildResponse();
        try {
            // vdocId, childIndex and newDocId are passed to the service, and its result becomes
            // the success value.
            response.setSuccess(service.replaceVDChild(request.getContext(), request.getVdocId(), request.getChildIndex(), request.getNewDocId(), request.getAttributes()));
        } catch (Exception e) {
            // Only D2fsException propagates. Any other failure is logged and leaves success unset.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

}
