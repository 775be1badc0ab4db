package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ILocateService;
import com.emc.d2fs.services.locate_service.GetLocationByDqlRequest;
import com.emc.d2fs.services.locate_service.GetLocationByDqlResponse;
import com.emc.d2fs.services.locate_service.GetLocationByIdRequest;
import com.emc.d2fs.services.locate_service.GetLocationByIdResponse;
import com.emc.d2fs.services.locate_service.GetLocationByNameRequest;
import com.emc.d2fs.services.locate_service.GetLocationByNameResponse;
import com.emc.d2fs.services.locate_service.GetLocationByPathRequest;
import com.emc.d2fs.services.locate_service.GetLocationByPathResponse;
import com.emc.d2fs.services.locate_service.GetLocationByTypeRequest;
import com.emc.d2fs.services.locate_service.GetLocationByTypeResponse;
import com.emc.d2fs.services.locate_service.GetLocationForBreadCrumbRequest;
import com.emc.d2fs.services.locate_service.GetLocationForBreadCrumbResponse;
import com.emc.d2fs.services.locate_service.GetLocationRequest;
import com.emc.d2fs.services.locate_service.GetLocationResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Web service endpoint exposing the locate service operations.
 * 
 * 
 */
@Endpoint
public class LocateServiceEndpoint extends AbstractEndpoint {

    /** The service uri. */
    private static final String NS_URI_LOCATE = "http://www.emc.com/d2fs/services/locate_service";

    /** Payload root for web method getLocation. */
    private static final String GET_LOCATION = "getLocationRequest";

    /** Payload root for web method getLocationForBreadCrumb. */
    private static final String GET_LOCATION_FOR_BREADCRUMB = "getLocationForBreadCrumbRequest";

    /** Payload root for web method getLocationById. */
    private static final String GET_LOCATION_BY_ID = "getLocationByIdRequest";

    /** Payload root for web method getLocationByName. */
    private static final String GET_LOCATION_BY_NAME = "getLocationByNameRequest";

    /** Payload root for web method getLocationByDql. */
    private static final String GET_LOCATION_BY_DQL = "getLocationByDqlRequest";

    /** Payload root for web method getLocationByPath. */
    private static final String GET_LOCATION_BY_PATH = "getLocationByPathRequest";

    /** Payload root for web method getLocationByType. */
    private static final String GET_LOCATION_BY_TYPE = "getLocationByTypeRequest";

    /** The locate service to be used. */
    private final ILocateService service;

    /**
     * The constructor sets the services being used to perform the service.
     *
     * @param locateService
     *            The service being used.
     */
    @Autowired
    public LocateServiceEndpoint(final ILocateService locateService) {
        super();
        service = locateService;
    }

    /**
     * Returns the location path items of an object.
     *
     * @param request
     *            The {@link GetLocationRequest}
     * @return The {@link GetLocationResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_LOCATE, localPart = GET_LOCATION)
    @ResponsePayload
    public GetLocationResponse handleGetLocationRequest(
            @RequestPayload final GetLocationRequest request) throws D2fsException {
        GetLocationResponse response = new GetLocationResponse();
        try {
            // 1 Call the service to perform the operation
            List<String> result = service.locate(request.getContext(), request.getId());
            if (result != null) {
                response.getPathItems().addAll(result);
            }
        } catch (Exception e) {
            // Failures are logged and D2fsException and runtime exceptions are rethrown as faults.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw ((D2fsException) e);
            }
            if (e instanceof RuntimeException) {
                throw ((RuntimeException) e);
            }
        }

        // 2 Return the response
        return response;
    }

    /**
     * Returns the location path infos of an object for the breadcrumb.
     *
     * @param request
     *            The {@link GetLocationForBreadCrumbRequest}
     * @return The {@link GetLocationForBreadCrumbResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_LOCATE, localPart = GET_LOCATION_FOR_BREADCRUMB)
    @ResponsePayload
    public GetLocationForBreadCrumbResponse handleGetLocationForBreadCrumbRequest(
            @RequestPayload final GetLocationForBreadCrumbRequest request) throws D2fsException {
        GetLocationForBreadCrumbResponse response = new GetLocationForBreadCrumbResponse();
        try {
            // 1 Call the service to perform the operation
            response.setPathInfos(service.locateForBreadCrumb(request.getContext(),
                    request.getId(), request.getAttributes()));
        } catch (Exception e) {
            // D2fsException and runtime exceptions are rethrown so no unfilled response is
            // returned.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw ((D2fsException) e);
            }
            if (e instanceof RuntimeException) {
                throw ((RuntimeException) e);
            }
        }

        // 2 Return the response
        return response;
    }

    /**
     * Returns the location path items of an object by its id.
     *
     * @param request
     *            The {@link GetLocationByIdRequest}
     * @return The {@link GetLocationByIdResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_LOCATE, localPart = GET_LOCATION_BY_ID)
    @ResponsePayload
    public GetLocationByIdResponse handleGetLocationByIdRequest(
            @RequestPayload final GetLocationByIdRequest request) throws D2fsException {
        GetLocationByIdResponse response = new GetLocationByIdResponse();
        try {
            // 1 Call the service to perform the operation
            List<String> result = service.locateById(request.getContext(), request.getId(),
                    request.isIncludePartialPaths(), request.isDoChangePref());
            // The null check keeps a missing result from throwing in addAll, which the catch would
            // otherwise hide as an empty list anyway.
            if (result != null) {
                response.getPathItems().addAll(result);
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw ((D2fsException) e);
            }
        }

        // 2 Return the response
        return response;
    }

    /**
     * Returns the location path items of an object by its name.
     *
     * @param request
     *            The {@link GetLocationByNameRequest}
     * @return The {@link GetLocationByNameResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_LOCATE, localPart = GET_LOCATION_BY_NAME)
    @ResponsePayload
    public GetLocationByNameResponse handleGetLocationByNameRequest(
            @RequestPayload final GetLocationByNameRequest request) throws D2fsException {
        GetLocationByNameResponse response = new GetLocationByNameResponse();
        try {
            // 1 Call the service to perform the operation
            List<String> result = service.locateByName(request.getContext(), request.getObjectName());
            if (result != null) {
                response.getPathItems().addAll(result);
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw ((D2fsException) e);
            }
        }

        // 2 Return the response
        return response;
    }

    /**
     * Returns the location path items of an object found by a DQL query.
     *
     * @param request
     *            The {@link GetLocationByDqlRequest}
     * @return The {@link GetLocationByDqlResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_LOCATE, localPart = GET_LOCATION_BY_DQL)
    @ResponsePayload
    public GetLocationByDqlResponse handleGetLocationByDqlRequest(
            @RequestPayload final GetLocationByDqlRequest request) throws D2fsException {
        GetLocationByDqlResponse response = new GetLocationByDqlResponse();
        try {
            // 1 Call the service to perform the operation
            List<String> result = service.locateByDql(request.getContext(), request.getDql());
            if (result != null) {
                response.getPathItems().addAll(result);
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw ((D2fsException) e);
            }
        }

        // 2 Return the response
        return response;
    }

    /**
     * Returns the location path items for a path.
     *
     * @param request
     *            The {@link GetLocationByPathRequest}
     * @return The {@link GetLocationByPathResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_LOCATE, localPart = GET_LOCATION_BY_PATH)
    @ResponsePayload
    public GetLocationByPathResponse handleGetLocationByPathRequest(
            @RequestPayload final GetLocationByPathRequest request) throws D2fsException {
        GetLocationByPathResponse response = new GetLocationByPathResponse();
        try {
            // 1 Call the service to perform the operation
            List<String> result = service.locateByPath(request.getContext(), request.getPath(),
                    request.getAttributes());
            if (result != null) {
                response.getPathItems().addAll(result);
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw ((D2fsException) e);
            }
        }

        // 2 Return the response
        return response;
    }

    /**
     * Returns the location path items for a type and value.
     *
     * @param request
     *            The {@link GetLocationByTypeRequest}
     * @return The {@link GetLocationByTypeResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_LOCATE, localPart = GET_LOCATION_BY_TYPE)
    @ResponsePayload
    public GetLocationByTypeResponse handleGetLocationByTypeRequest(
            @RequestPayload final GetLocationByTypeRequest request) throws D2fsException {
        GetLocationByTypeResponse response = new GetLocationByTypeResponse();
        try {
            // 1 Call the service to perform the operation
            List<String> result = service.locateByType(request.getContext(), request.getType(),
                    request.getValue(), request.getAttributes());
            if (result != null) {
                response.getPathItems().addAll(result);
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            // Only D2fsException is rethrown as a fault here.
            if (e instanceof D2fsException) {
                throw ((D2fsException) e);
            }
        }

        // 2 Return the response
        return response;
    }

}
