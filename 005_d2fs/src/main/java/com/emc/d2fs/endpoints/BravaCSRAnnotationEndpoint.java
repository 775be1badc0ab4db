/*
 * Maps each Spring Web Services annotation request to one call on the injected annotation service
 * and puts the result into a newly built response. The payload's root element name in the shared
 * namespace picks the handler. Each handler copies the request fields the service needs, and the
 * service's result becomes the response's note, list, URI or rasters. Exceptions follow two
 * patterns: create and update let D2fsException and runtime exceptions leave the method after
 * logging, while the fetch handlers rethrow only D2fsException and otherwise return the response
 * without its result.
 */
package com.emc.d2fs.endpoints;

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
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class BravaCSRAnnotationEndpoint extends AbstractEndpoint {

    /**
     * Every handler in this class is bound to this namespace; the local-name constants below
     * decide which handler receives a request.
     */
    private static final String NS_URI_BRAVACSR_ANNOTATION =
        "http://www.emc.com/d2fs/services/bravacsr_annotation_service";
    private static final String CREATE_ANNOTATION = "createAnnotationRequest";
    private static final String UPDATE_ANNOTATION = "updateAnnotationRequest";
    private static final String FETCH_ANNOTATION = "fetchAnnotationRequest";
    private static final String FETCH_ANNOTATION_BY_ID = "fetchAnnotationByIdRequest";
    private static final String FETCH_ALL_ANNOTATION_IDS = "fetchAllAnnotationIdsRequest";
    private static final String FETCH_ALL_ANNOTATION_USERS = "fetchAllAnnotationUsersRequest";
    private static final String FETCH_CHANGEMARK_CONFIGURI = "fetchChangemarkConfigURIRequest";
    private static final String FETCH_IMAGES = "fetchImagesRequest";

    /**
     * One service instance serves every handler, and no handler here synchronizes on it.
     */
    private final IBravaCSRAnnotationService service;

    @Autowired
    public BravaCSRAnnotationEndpoint(IBravaCSRAnnotationService bravaCSRAnnotationService) {
        this.service = bravaCSRAnnotationService;

    }

    /*******************
     *  createAnnotation
     *******************/
    @PayloadRoot(localPart = CREATE_ANNOTATION, namespace = NS_URI_BRAVACSR_ANNOTATION)
    @ResponsePayload
    public CreateAnnotationResponse handleCreateAnnotationRequest(@RequestPayload CreateAnnotationRequest request) throws D2fsException {
        // Built before the call so that the catch path for a checked, non-D2fs exception can still
        // return it.
        CreateAnnotationResponse response = new CreateAnnotationResponse();
        try {
            // The id, content, folder path and user pass through unchanged, and the note the
            // service returns becomes the response's note.
            response.setBravacsrNote(this.service
                .createAnnotation(request.getContext(), request.getId(), request.getContent(),
                                  request.getFolderPath(), request.getUser()));
        } catch (Exception e) {
            // Every failure is logged, including a D2fsException or runtime exception before it is
            // rethrown; any other exception leaves the note unset in the returned response.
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


    /*******************
     *  updateAnnotation
     *******************/
    @PayloadRoot(localPart = UPDATE_ANNOTATION, namespace = NS_URI_BRAVACSR_ANNOTATION)
    @ResponsePayload
    public UpdateAnnotationResponse handleUpdateAnnotationRequest(
        @RequestPayload UpdateAnnotationRequest request) throws D2fsException {
        UpdateAnnotationResponse response = new UpdateAnnotationResponse();
        try {
            // An update identifies its target by the note carried in the request, not by an id,
            // and the note the service returns replaces it in the response.
            response.setBravacsrNote(this.service
                .updateAnnotation(request.getContext(), request.getBravacsrNote(),
                                  request.getContent()));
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

    /*******************
     *  fetchAnnotation
     *******************/
    @PayloadRoot(localPart = FETCH_ANNOTATION, namespace = NS_URI_BRAVACSR_ANNOTATION)
    @ResponsePayload
    public FetchAnnotationResponse handleFetchAnnotationRequest(
        @RequestPayload FetchAnnotationRequest request) throws D2fsException {
        // The response is returned even when the lookup fails with anything other than a
        // D2fsException.
        FetchAnnotationResponse response = new FetchAnnotationResponse();
        try {
            // A fetch takes both the id and the user; fetchAnnotationById below uses the id alone.
            response.setBravacsrNote(this.service
                .fetchAnnotation(request.getContext(), request.getId(), request.getUser()));
        } catch (Exception e) {
            // Unlike create and update, a runtime exception is not rethrown here: for example, an
            // IllegalStateException from the service is logged and the caller gets a response with
            // no note set.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /*******************
     *  fetchAnnotationById
     *******************/
    @PayloadRoot(localPart = FETCH_ANNOTATION_BY_ID, namespace = NS_URI_BRAVACSR_ANNOTATION)
    @ResponsePayload
    public FetchAnnotationByIdResponse handleFetchAnnotationByIdRequest(
        @RequestPayload FetchAnnotationByIdRequest request) throws D2fsException {
        FetchAnnotationByIdResponse response = new FetchAnnotationByIdResponse();
        try {
            // Looks up the note by id only, without a user.
            response.setBravacsrNote(this.service
                .fetchAnnotationById(request.getContext(), request.getId()));
        } catch (Exception e) {
            // Only a D2fsException leaves this method; every other exception is logged and the
            // empty response goes back.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }


    /*******************
     *  fetchAllAnnotationIds
     *******************/
    @PayloadRoot(localPart = FETCH_ALL_ANNOTATION_IDS, namespace = NS_URI_BRAVACSR_ANNOTATION)
    @ResponsePayload
    public FetchAllAnnotationIdsResponse handleFetchAllAnnotationIdsRequest(
        @RequestPayload FetchAllAnnotationIdsRequest request) throws D2fsException {
        FetchAllAnnotationIdsResponse response = new FetchAllAnnotationIdsResponse();
        try {
            // The service's ids are appended to the response's own list, so a failure before this
            // point leaves that list as the response was created.
            response.getAnnotationIds().addAll(this.service
                .fetchAllAnnotationIds(request.getContext(), request.getId()));
        } catch (Exception e) {
            // Same handling as the other fetch handlers: a runtime exception is logged and
            // swallowed, and the response goes back without ids.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /*******************
     *  fetchAllAnnotationUsers
     *******************/
    @PayloadRoot(localPart = FETCH_ALL_ANNOTATION_USERS, namespace = NS_URI_BRAVACSR_ANNOTATION)
    @ResponsePayload
    public FetchAllAnnotationUsersResponse handleFetchAllAnnotationUsersRequest(
        @RequestPayload FetchAllAnnotationUsersRequest request) throws D2fsException {
        FetchAllAnnotationUsersResponse response = new FetchAllAnnotationUsersResponse();
        try {
            // The users are appended to the response's own list rather than replacing it.
            response.getAnnotationUsers().addAll(this.service
                .fetchAllAnnotationUsers(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /*******************
     *  fetchChangemarkConfigURI
     *******************/
    @PayloadRoot(localPart = FETCH_CHANGEMARK_CONFIGURI, namespace = NS_URI_BRAVACSR_ANNOTATION)
    @ResponsePayload
    public FetchChangemarkConfigURIResponse handleFetchChangemarkConfigURIRequest(
        @RequestPayload FetchChangemarkConfigURIRequest request) throws D2fsException {
        FetchChangemarkConfigURIResponse response = new FetchChangemarkConfigURIResponse();
        try {
            // Only the request context is needed; no id or user is passed.
            response.setChangemarkConfigURI(this.service
                .fetchChangemarkConfigURI(request.getContext()));
        } catch (Exception e) {
            // A failure other than D2fsException is logged, and the response returns without a
            // URI.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }


    /*******************
     *  fetchImages
     *******************/
    @PayloadRoot(localPart = FETCH_IMAGES, namespace = NS_URI_BRAVACSR_ANNOTATION)
    @ResponsePayload
    public FetchImagesResponse handleFetchImagesRequest(
        @RequestPayload FetchImagesRequest request) throws D2fsException {
        FetchImagesResponse response = new FetchImagesResponse();
        try {
            // The request's base URL goes to the service with the context, and the returned value
            // becomes the response's rasters.
            response.setRasters(this.service
                .fetchImages(request.getContext(), request.getBaseURL()));
        } catch (Exception e) {
            // As with the other fetch handlers, only a D2fsException is rethrown; any other
            // exception leaves the rasters unset.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
}
