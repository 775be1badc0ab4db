package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IMenuService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.menu.Menu;
import com.emc.d2fs.services.menu_service.GetFullMenusTypeRequest;
import com.emc.d2fs.services.menu_service.GetFullMenusTypeResponse;
import com.emc.d2fs.services.menu_service.GetMenuToolbarRequest;
import com.emc.d2fs.services.menu_service.GetMenuToolbarResponse;
import com.emc.d2fs.services.menu_service.GetMenusTypeRequest;
import com.emc.d2fs.services.menu_service.GetMenusTypeResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Web service endpoint exposing the menu service operations.
 *
 */
@Endpoint
public class MenuServiceEndpoint extends AbstractEndpoint {

    /** The namespace for the menu service. */
    private static final String NS_URI_MENU = "http://www.emc.com/d2fs/services/menu_service";

    /** Payload root for web method getMenusType. */
    private static final String GET_MENUS_TYPE = "getMenusTypeRequest";

    /** Payload root for web method getFullMenusType. */
    private static final String GET_FULL_MENUS_TYPE = "getFullMenusTypeRequest";

    /** Payload root for web method getMenuToolbar. */
    private static final String GET_MENU_TOLLBAR = "getMenuToolbarRequest";

    /** The menu service to be used. */
    private final IMenuService service;

    /**
     * The constructor sets the services being used to perform the service.
     *
     * @param menuService
     *            The service being used.
     */
    @Autowired
    public MenuServiceEndpoint(final IMenuService menuService) {
        // The injected service is kept in a final field and shared by all menu requests.
        super();
        service = menuService;
    }

    /**
     * Returns the menus for a type.
     *
     * @param request
     *            The {@link GetMenusTypeRequest}
     * @return The {@link GetMenusTypeResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_MENU, localPart = GET_MENUS_TYPE)
    @ResponsePayload
    public GetMenusTypeResponse handleGetMenusTypeRequest(
            @RequestPayload final GetMenusTypeRequest request) throws D2fsException {
        GetMenusTypeResponse response = new GetMenusTypeResponse();
        try {
            // 1 Call the service to perform the operation
            Context context = request.getContext();
            String id = request.getId();
            String type = request.getType();
            List<Attribute> attributes = request.getAttributes();
            // There is no null guard on this result, unlike in the locate endpoint. A null list
            // makes addAll throw, and the catch passes that on to the client as a fault.
            List<Menu> menus = service.getMenusContent(context, id, type, attributes);
            response.getMenus().addAll(menus);
        } catch (Exception e) {
            // Exceptions are logged; a D2fsException or a runtime exception is passed on, so the
            // client gets a fault, not an empty menu set, for unexpected errors.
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
     * Returns the full menus for a type.
     *
     * @param request
     *            The {@link GetFullMenusTypeRequest}
     * @return The {@link GetFullMenusTypeResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_MENU, localPart = GET_FULL_MENUS_TYPE)
    @ResponsePayload
    public GetFullMenusTypeResponse handleGetFullMenusTypeRequest(
            @RequestPayload final GetFullMenusTypeRequest request) throws D2fsException {
        GetFullMenusTypeResponse response = new GetFullMenusTypeResponse();
        try {
            // 1 Call the service to perform the operation
            response.getMenus().addAll(
                    service.getFullMenusContent(request.getContext(), request.getId(),
                            request.getType(), request.getAttributes()));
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
     * Returns the toolbar menus for a type.
     *
     * @param request
     *            The {@link GetMenuToolbarRequest}
     * @return The {@link GetMenuToolbarResponse}
     * @throws D2fsException
     */
    @PayloadRoot(namespace = NS_URI_MENU, localPart = GET_MENU_TOLLBAR)
    @ResponsePayload
    public GetMenuToolbarResponse handleGetToolbarForType(
            @RequestPayload final GetMenuToolbarRequest request) throws D2fsException {
        GetMenuToolbarResponse response = new GetMenuToolbarResponse();
        try {
            // 1 Call the service to perform the operation
            Context context = request.getContext();
            String id = request.getId();
            String type = request.getType();
            List<Attribute> attributes = request.getAttributes();
            // The toolbar lookup takes the same four inputs as the menus lookup. Only the service
            // method differs.
            List<Menu> menus = service.getToolbarForType(context, id, type, attributes);
            // A null toolbar list throws here and is hidden by the catch, giving an empty
            // response.
            response.getMenus().addAll(menus);
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw ((D2fsException) e);
            }
        }

        // 2 Return the response
        return response;
    }

}
