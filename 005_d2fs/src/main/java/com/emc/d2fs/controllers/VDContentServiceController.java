/*
 * Exposes VD content operations as Spring MVC POST endpoints under /vdcontent. Each handler builds
 * an empty response, hands the context and identifiers to the injected IVDContentService, and
 * stores the result in that response for serialization. Routes come in two styles. Three routes
 * read every argument from a request wrapper in the body. The others take only a Context as the
 * body and read identifiers and indexes from URL path segments. Every handler logs failures and
 * rethrows D2fsException unchanged. Only the two content getters and the dialog handler also
 * rethrow runtime exceptions. All other handlers return the response with its result still unset.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IVDContentService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.services.vdcontent_service.AddVDChildRequest;
import com.emc.d2fs.services.vdcontent_service.AddVDChildResponse;
import com.emc.d2fs.services.vdcontent_service.GetDialogForOperationResponse;
import com.emc.d2fs.services.vdcontent_service.GetVDContentRequest;
import com.emc.d2fs.services.vdcontent_service.GetVDContentResponse;
import com.emc.d2fs.services.vdcontent_service.InsertVDInheritedComponentResponse;
import com.emc.d2fs.services.vdcontent_service.MoveVDChildRequest;
import com.emc.d2fs.services.vdcontent_service.MoveVDChildResponse;
import com.emc.d2fs.services.vdcontent_service.RemoveVDChildResponse;
import com.emc.d2fs.services.vdcontent_service.ReplaceVDChildResponse;
import com.emc.d2fs.services.vdcontent_service.SetVDChildBindingVersionsResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * This is the Controller for vd content service
 */
@Controller
public class VDContentServiceController extends AbstractController {

    /**
     * Every route constant below starts with this prefix, so changing it moves every endpoint of
     * this controller at once.
     */
    private static final String NS_URI_VD_CONTENT = "/vdcontent";

    /**
     * Body-wrapper route: the context and VD id both travel inside a GetVDContentRequest.
     */
    private static final String GET_CONTENT = NS_URI_VD_CONTENT + "/getVDContent";
    /**
     * The {id} variable matches one path segment, so an id containing a slash cannot be sent this
     * way. Spring favours the literal paths /vdcontent/getVDContent, /vdcontent/addVDContent and
     * /vdcontent/moveVDContent over this pattern, so those words never arrive here as an id.
     */
    private static final String GET_CONTENT_BY_ID = NS_URI_VD_CONTENT + "/{id}";
    /**
     * Body-wrapper counterpart of the path route below; here the attributes come from the request
     * body rather than being left out.
     */
    private static final String ADD_VD_CHILD = NS_URI_VD_CONTENT + "/addVDContent";
    /**
     * The path routes carry no attributes: their handlers pass null, and the service keeps the
     * parameters of the context.
     */
    private static final String ADD_VD_CHILD_BY_ID = NS_URI_VD_CONTENT + "/addVDContent/{vdId}/{childIdx}/{childId}";
    /**
     * Body-wrapper counterpart of MOVE_VD_CHILD_BY_ID; the wrapper also supplies the attributes
     * list.
     */
    private static final String MOVE_VD_CHILD = NS_URI_VD_CONTENT + "/moveVDContent";
    private static final String MOVE_VD_CHILD_BY_ID = NS_URI_VD_CONTENT + "/moveVDContent/{srcParentId}/{tgtParentId}/{moveId}/{moveNum}/{toNum}";
    /**
     * The operation segment is forwarded to the service verbatim; this controller does not check
     * its value.
     */
    private static final String GET_DIALOG_FOR_OPERATION = NS_URI_VD_CONTENT + "/getDialogForOperation/{parentId}/{childId}/{operation}";
    /**
     * Removal is by position, not by child id; childIdx must parse as an int, or Spring fails the
     * binding before the handler body runs.
     */
    private static final String REMOVE_VD_CHILD = NS_URI_VD_CONTENT + "/removeVDContent/{parentId}/{childIdx}";
    /**
     * The version label must fit in one path segment, so a label containing a slash cannot be sent
     * on this route.
     */
    private static final String SET_VD_CHILD_BINDING_VERSIONS = NS_URI_VD_CONTENT + "/setVDChildBindingVersions/{parentId}/{childId}/{versionLabel}";
    /**
     * The last segment binds to a boolean, so it must be a value Spring can convert, such as true
     * or false, or the request fails before the handler runs.
     */
    private static final String INSERT_VD_INHERITED_COMPONENTS = NS_URI_VD_CONTENT + "/insertVDInherited/{srcVdId}/{vdTemplateName}/{inheritedComponentId}/{overrideExistingComponent}";
    /**
     * The child is addressed by its integer position in the VD, and newDocId names the document
     * that takes that slot.
     */
    private static final String REPLACE_VD_CHILD = NS_URI_VD_CONTENT + "/replaceVDContent/{vdocId}/{childIndex}/{newDocId}";

    /**
     * The only instance state is this reference. It is set once in the constructor and shared by
     * every request this controller handles.
     */
    private final IVDContentService service;

    /**
     * Spring injects the service through this constructor. A controller has no other way to obtain
     * it, because the field is final.
     */
    @Autowired
    public VDContentServiceController(IVDContentService vdContentService) {
        // No null check is made, so a missing bean would surface only on the first request as a
        // failure inside a handler.
        this.service = vdContentService;
    }

    /**
     * Invokes the service call to get the content.
     */
    @RequestMapping(value = GET_CONTENT, method = RequestMethod.POST)
    public @ResponseBody GetVDContentResponse handleGetContentRootRequest(@RequestBody GetVDContentRequest request) throws D2fsException {
        // The response is created before the call and filled with the node on success.
        GetVDContentResponse response = new GetVDContentResponse();
        // The try block covers only the service call and setNode, so creating the response cannot
        // itself reach the catch block.
        try {
            // The third argument is always null on this route, so the service gets no attribute
            // list for a content read.
            response.setNode(service.getVDContent(request.getContext(), request.getId(), null));
        } catch (Exception e) {
            // LOG comes from AbstractController; logging happens before the type checks, so every
            // caught exception is logged, whether or not it is rethrown.
            LOG.error("{}", e);
            // D2fsException and runtime exceptions are rethrown as they are.
            if(e instanceof D2fsException ) {
                throw (D2fsException) e;
            }
            if(e instanceof RuntimeException ) {
                throw (RuntimeException) e;
            }
        }
        // This is reached on success, and also when a checked exception other than D2fsException
        // was caught, in which case the node was never set.
        return response;
    }

    /**
     * Invokes the service call to get the content.
     */
    @RequestMapping(value = GET_CONTENT_BY_ID, method = RequestMethod.POST)
    public @ResponseBody GetVDContentResponse handleGetContentRootRequest(@RequestBody Context context, 
    		                                                              @PathVariable("id") String id) throws D2fsException {
        // Same logic as the wrapper handler above; the shared method name is only a Java overload,
        // and Spring selects the handler by route, not by parameter list.
        GetVDContentResponse response = new GetVDContentResponse();
        try {
            // The Context comes from the body and the id from the URL; the same null attribute
            // argument is passed as in the wrapper route.
            response.setNode(service.getVDContent(context, id, null));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if(e instanceof D2fsException ) {
                throw (D2fsException) e;
            }
            if(e instanceof RuntimeException ) {
                throw (RuntimeException) e;
            }
        }
        return response;
    }
    
    /**
     * Invokes the service call to add VD child.
     */
    @RequestMapping(value = ADD_VD_CHILD, method = RequestMethod.POST)
    public @ResponseBody AddVDChildResponse handleAddVDChildRequest(@RequestBody AddVDChildRequest request) throws D2fsException {
        // Until the service call returns, the response carries no success value.
        AddVDChildResponse response = new AddVDChildResponse();
        try {
            // Arguments are read from the wrapper in the order the service signature expects:
            // context, VD id, child index, child id, attributes.
            response.setSuccess(service.addVDChild(request.getContext(), 
            		                                         request.getVdId(), 
            		                                         request.getChildIdx(), 
            		                                         request.getChildId(),
            		                                         request.getAttributes()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            // Unlike the content getters, this handler rethrows only D2fsException; a runtime
            // exception is logged and the response returns with success still unset.
            if(e instanceof D2fsException ) {
                throw (D2fsException) e;
            }
        }
        // The caller cannot tell a logged, dropped failure from a real result except by the unset
        // success value.
        return response;
    }
    
    /**
     * Invokes the service call to move VD child.
     */
    @RequestMapping(value = MOVE_VD_CHILD, method = RequestMethod.POST)
    public @ResponseBody MoveVDChildResponse handleMoveVDChildRequest(@RequestBody MoveVDChildRequest request) throws D2fsException {
        MoveVDChildResponse response = new MoveVDChildResponse();
        try {
            // The move numbers are forwarded as strings, exactly as the wrapper holds them; any
            // parsing happens in the service.
            response.setSuccess(service.moveVDChild(request.getContext(), 
            		                                         request.getSrcParentId(), 
            		                                         request.getTgtParentId(), 
            		                                         request.getMoveId(), 
            		                                         request.getMoveNum(),
            		                                         request.getToNum(),
            		                                         request.getAttributes()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if(e instanceof D2fsException ) {
                // Only D2fsException propagates; any other exception, runtime ones included, ends
                // with the response returned as created.
                throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Invokes the service call to add VD child.
     */
    @RequestMapping(value = ADD_VD_CHILD_BY_ID, method = RequestMethod.POST)
    public @ResponseBody AddVDChildResponse handleAddVDChildRequest(@RequestBody Context context, 
    		                                                  @PathVariable("vdId") String vdId, 
    		                                                  @PathVariable("childIdx") int childIdx, 
    		                                                  @PathVariable("childId") String childId,
    		                                                  @PathVariable(value = "attributes", required = false) List<Attribute> attributes) throws D2fsException {
        // Path-route twin of the wrapper addVDChild handler; only the source of the arguments
        // differs.
        AddVDChildResponse response = new AddVDChildResponse();
        try {
            // The childIdx passed here is already an int, converted by Spring from the URL
            // segment.
            response.setSuccess(service.addVDChild(context, 
            		                                         vdId, 
            		                                         childIdx, 
            		                                         childId,
            		                                         attributes));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if(e instanceof D2fsException ) {
                // Same rule as the wrapper handler: only D2fsException reaches the caller, and
                // other failures leave success unset.
                throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Invokes the service call to move VD child.
     */
    @RequestMapping(value = MOVE_VD_CHILD_BY_ID, method = RequestMethod.POST)
    public @ResponseBody MoveVDChildResponse handleMoveVDChildRequest(@RequestBody Context context, 
    		                                                  @PathVariable("srcParentId") String srcParentId, 
    		                                                  @PathVariable("tgtParentId") String tgtParentId, 
    		                                                  @PathVariable("moveId") String moveId,
    		                                                  @PathVariable("moveNum") String moveNum,
    		                                                  @PathVariable("toNum") String toNum,
    		                                                  @PathVariable(value = "attributes", required = false) List<Attribute> attributes) throws D2fsException {
        // The argument order matches the wrapper handler, so both move routes reach the same
        // service method with the same meaning per position.
        MoveVDChildResponse response = new MoveVDChildResponse();
        try {
            // All five identifiers come straight from URL segments, so none can contain a slash.
            response.setSuccess(service.moveVDChild(context, 
            											     srcParentId, 
            		                                         tgtParentId, 
            		                                         moveId, 
            		                                         moveNum,
            		                                         toNum,
            		                                         attributes));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if(e instanceof D2fsException ) {
                // Runtime exceptions from the move are logged here and not rethrown; the response
                // goes back with no success value.
                throw (D2fsException) e;
            }
        }
        return response;
    }
    
    
    /**
     * Invokes the service call to remove VD child.
     */
    @RequestMapping(value = REMOVE_VD_CHILD, method = RequestMethod.POST)
    public @ResponseBody RemoveVDChildResponse handleRemoveVDChildRequest(@RequestBody Context context, 
    		                                                  @PathVariable("parentId") String parentId, 
    		                                                  @PathVariable("childIdx") int childIdx, 
    		                                                  @PathVariable(value = "attributes", required = false) List<Attribute> attributes) throws D2fsException {
        // The response object exists before the call, so a failed removal still returns a
        // well-formed, empty response.
        RemoveVDChildResponse response = new RemoveVDChildResponse();
        try {
            // The child is identified by parent id plus index, so removing by index after another
            // change to the same parent acts on whatever child is then at that position.
            response.setSuccess(service.removeVDChild(context, 
            		                                         parentId, 
            		                                         childIdx, 
            		                                         attributes));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if(e instanceof D2fsException ) {
                // Only D2fsException escapes; other failures, runtime included, are logged and the
                // response is returned without a success value.
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Invokes the service call to setVDChildBindingVersions.
     */
    @RequestMapping(value = SET_VD_CHILD_BINDING_VERSIONS, method = RequestMethod.POST)
    public @ResponseBody SetVDChildBindingVersionsResponse handleSetVDChildBindingVersionsRequest(@RequestBody Context context,
                                                                                      @PathVariable("parentId") String parentId,
                                                                                      @PathVariable("childId") String childId,
                                                                                      @PathVariable("versionLabel") String versionLabel,
                                                                                      @PathVariable(value = "attributes", required = false) List<Attribute> attributes) throws D2fsException {
        SetVDChildBindingVersionsResponse response = new SetVDChildBindingVersionsResponse();
        try {
            // The version label from the URL goes to the service unchanged, together with the
            // parent and child ids.
            response.setSuccess(service.setVDChildBindingVersions(context, parentId, childId, versionLabel, attributes));
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException ) {
                // Same narrow rethrow as the other write handlers: anything that is not a
                // D2fsException is logged and dropped.
                throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Invokes the service call to insert an inherited VD component.
     */
    @RequestMapping(value = INSERT_VD_INHERITED_COMPONENTS, method = RequestMethod.POST)
    public @ResponseBody InsertVDInheritedComponentResponse handleInsertInheritedComponent(@RequestBody Context context,
                                                                                           @PathVariable("srcVdId") String srcVdId,
                                                                                           @PathVariable("vdTemplateName") String vdTemplateName,
                                                                                           @PathVariable("inheritedComponentId") String inheritedComponentId,
                                                                                           @PathVariable("overrideExistingComponent") boolean overrideExistingComponent,
    		                                                                               @PathVariable(value = "attributes", required = false) List<Attribute> attributes) throws D2fsException {
        // Until the insert succeeds, success is never set on this response.
        InsertVDInheritedComponentResponse response = new InsertVDInheritedComponentResponse();
        try {
            // The boolean from the URL is passed straight through; this controller does not check
            // whether the source VD, template or component exist.
            response.setSuccess(service.insertInheritedComponent(context,
                                                                                  srcVdId,
                                                                                  vdTemplateName,
                                                                                  inheritedComponentId,
                                                                                  overrideExistingComponent,
                                                                                  attributes));
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException ) {
                // Only D2fsException is rethrown; a runtime failure during the insert is logged
                // and the caller gets an empty response.
                throw (D2fsException) e;
            }
        }
        return response;    	
    }

    /**
     * Invokes the service call to open dialog for operation.
     */
    @RequestMapping(value = GET_DIALOG_FOR_OPERATION, method = RequestMethod.POST)
    public @ResponseBody GetDialogForOperationResponse getDialogForOperation(@RequestBody Context context,
                                                                                      @PathVariable("parentId") String parentId,
                                                                                      @PathVariable("childId") String childId,
                                                                                      @PathVariable("operation") String operation,
                                                                                      @PathVariable(value = "attributes", required = false) List<Attribute> attributes) throws D2fsException {
        // If the service throws a checked exception other than D2fsException, the dialog is left
        // unset in the response.
        GetDialogForOperationResponse response = new GetDialogForOperationResponse();
        try {
            // The service result is stored as the dialog, not as a success flag as in the write
            // handlers.
            response.setDialog(service.getDialogForOperation(context, parentId, childId, operation, attributes));
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException ) {
                throw (D2fsException) e;
            }
            // Like the content getters, this read handler also rethrows runtime exceptions, so
            // only checked non-D2fs failures are dropped.
            if(e instanceof RuntimeException ) {
                throw (RuntimeException) e;
            }
        }
        return response;
    }

    /**
     * Invokes the service call to replace existing VD child.
     */
    @RequestMapping(value = REPLACE_VD_CHILD, method = RequestMethod.POST)
    public @ResponseBody ReplaceVDChildResponse handleReplaceVDChildRequest(@RequestBody Context context,
                                                                            @PathVariable("vdocId") String vdocId,
                                                                            @PathVariable("childIndex") int childIndex,
                                                                            @PathVariable("newDocId") String newDocId,
                                                                            @PathVariable(value = "attributes", required = false) List<Attribute> attributes) throws D2fsException {
        // The response starts empty and receives a success value only when replaceVDChild returns.
        ReplaceVDChildResponse response = new ReplaceVDChildResponse();
        try {
            // The replacement is placed by integer position inside the VD named by vdocId, with
            // newDocId as the document to put there.
            response.setSuccess(service.replaceVDChild(context,
                                                       vdocId,
                                                       childIndex,
                                                       newDocId,
                                                       attributes));
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException ) {
                // Runtime exceptions from the replacement are logged and not rethrown, leaving
                // success unset in the returned response.
                throw (D2fsException) e;
            }
        }
        return response;
    }
}
