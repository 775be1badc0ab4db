/*
 * Exposes a configuration service as HTTP endpoints under the /x3config prefix. Each handler takes
 * a request object bound from the HTTP body, passes the request's context and any parameters to
 * the injected service, copies the result into a new response object, and returns that object as
 * the response body. The only state is the service reference set once in the constructor, so
 * handlers share nothing between calls and may be invoked in any order. Every handler uses the
 * same failure rule: a D2fsException is logged and rethrown, while any other exception is logged
 * and swallowed, and an empty or partly filled response goes back to the caller.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IX3ConfigService;
import com.emc.d2fs.services.x3config_service.FetchSpaceXmlContentRequest;
import com.emc.d2fs.services.x3config_service.FetchSpaceXmlContentResponse;
import com.emc.d2fs.services.x3config_service.GetAvailableSkinsRequest;
import com.emc.d2fs.services.x3config_service.GetAvailableSkinsResponse;
import com.emc.d2fs.services.x3config_service.GetAvailableSpacesRequest;
import com.emc.d2fs.services.x3config_service.GetAvailableSpacesResponse;
import com.emc.d2fs.services.x3config_service.GetAvailableWidgetsRequest;
import com.emc.d2fs.services.x3config_service.GetAvailableWidgetsResponse;
import com.emc.d2fs.services.x3config_service.GetContentAssistRequest;
import com.emc.d2fs.services.x3config_service.GetContentAssistResponse;
import com.emc.d2fs.services.x3config_service.GetDefaultOfflineSkinRequest;
import com.emc.d2fs.services.x3config_service.GetDefaultOfflineSkinResponse;
import com.emc.d2fs.services.x3config_service.GetDefaultWorkspaceChangeRequest;
import com.emc.d2fs.services.x3config_service.GetDefaultWorkspaceChangeResponse;
import com.emc.d2fs.services.x3config_service.GetDefaultWorkspacesRequest;
import com.emc.d2fs.services.x3config_service.GetDefaultWorkspacesResponse;
import com.emc.d2fs.services.x3config_service.GetDownloadLocationsRequest;
import com.emc.d2fs.services.x3config_service.GetDownloadLocationsResponse;
import com.emc.d2fs.services.x3config_service.GetLastUsedObjectRequest;
import com.emc.d2fs.services.x3config_service.GetLastUsedObjectResponse;
import com.emc.d2fs.services.x3config_service.GetLastUsedWorkspaceRequest;
import com.emc.d2fs.services.x3config_service.GetLastUsedWorkspaceResponse;
import com.emc.d2fs.services.x3config_service.GetPortalMenuPositionRequest;
import com.emc.d2fs.services.x3config_service.GetPortalMenuPositionResponse;
import com.emc.d2fs.services.x3config_service.GetPortalMenuWidthRequest;
import com.emc.d2fs.services.x3config_service.GetPortalMenuWidthResponse;
import com.emc.d2fs.services.x3config_service.GetPortalRowHeightRequest;
import com.emc.d2fs.services.x3config_service.GetPortalRowHeightResponse;
import com.emc.d2fs.services.x3config_service.GetQueryFormIdFromWidgetRequest;
import com.emc.d2fs.services.x3config_service.GetQueryFormIdFromWidgetResponse;
import com.emc.d2fs.services.x3config_service.GetSkinRequest;
import com.emc.d2fs.services.x3config_service.GetSkinResponse;
import com.emc.d2fs.services.x3config_service.GetSpaceRequest;
import com.emc.d2fs.services.x3config_service.GetSpaceResponse;
import com.emc.d2fs.services.x3config_service.GetUserLastSpacesRequest;
import com.emc.d2fs.services.x3config_service.GetUserLastSpacesResponse;
import com.emc.d2fs.services.x3config_service.GetWidgetUrlRequest;
import com.emc.d2fs.services.x3config_service.GetWidgetUrlResponse;
import com.emc.d2fs.services.x3config_service.SaveUserLastSpacesRequest;
import com.emc.d2fs.services.x3config_service.SaveUserLastSpacesResponse;
import com.emc.d2fs.services.x3config_service.SetDefaultWorkspacesRequest;
import com.emc.d2fs.services.x3config_service.SetDefaultWorkspacesResponse;
import com.emc.d2fs.services.x3config_service.SetDownloadLocationsRequest;
import com.emc.d2fs.services.x3config_service.SetDownloadLocationsResponse;
import com.emc.d2fs.services.x3config_service.SetLastUsedObjectRequest;
import com.emc.d2fs.services.x3config_service.SetLastUsedObjectResponse;
import com.emc.d2fs.services.x3config_service.SetLastUsedWorkspaceRequest;
import com.emc.d2fs.services.x3config_service.SetLastUsedWorkspaceResponse;
import com.emc.d2fs.services.x3config_service.SetPortalMenuPositionRequest;
import com.emc.d2fs.services.x3config_service.SetPortalMenuPositionResponse;
import com.emc.d2fs.services.x3config_service.SetPortalMenuWidthRequest;
import com.emc.d2fs.services.x3config_service.SetPortalMenuWidthResponse;
import com.emc.d2fs.services.x3config_service.SetPortalRowHeightRequest;
import com.emc.d2fs.services.x3config_service.SetPortalRowHeightResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class X3ConfigServiceController extends AbstractController
{

    // URLs
    private static final String NS_URI_X3CONFIG = "/x3config";
    /**
     * Every path is built by concatenating the prefix, so NS_URI_X3CONFIG +
     * "/getDefaultOfflineSkin" yields "/x3config/getDefaultOfflineSkin". Changing the prefix moves
     * every endpoint at once. Renaming a constant has no effect on clients, but editing its string
     * changes the URL they must call.
     */
    private static final String GET_DEFAULT_OFFLINE_SKIN = NS_URI_X3CONFIG
            + "/getDefaultOfflineSkin";
    private static final String GET_AVAIL_SPACES = NS_URI_X3CONFIG
            + "/getAvailableSpaces";
    private static final String FETCH_SPACE_XML_CONTENT = NS_URI_X3CONFIG + "/fetchSpaceXmlContent";
    /**
     * The constant name and the path differ here: GET_SAVED_SPACES serves
     * /x3config/getUserLastSpaces, which is answered by handleGetUserLastSpacesRequest.
     */
    private static final String GET_SAVED_SPACES = NS_URI_X3CONFIG
            + "/getUserLastSpaces";
    /**
     * SAVE_SPACES resolves to /x3config/saveUserLastSpaces and is mapped with PUT, so a POST to
     * this path does not reach its handler.
     */
    private static final String SAVE_SPACES = NS_URI_X3CONFIG
            + "/saveUserLastSpaces";
    private static final String GET_SKINS = NS_URI_X3CONFIG
            + "/getAvailableSkins";
    private static final String GET_SKIN = NS_URI_X3CONFIG + "/getSkin";
    private static final String GET_WIDGETS = NS_URI_X3CONFIG
            + "/getAvailableWidgets";
    private static final String GET_WIDGET_URL = NS_URI_X3CONFIG
            + "/getWidgetUrl";
    private static final String GET_DOWNLOAD_LOCATIONS = NS_URI_X3CONFIG
            + "/getDownloadLocations";
    private static final String SET_DOWNLOAD_LOCATIONS = NS_URI_X3CONFIG
            + "/setDownloadLocations";
    private static final String GET_PORTAL_ROW_HEIGHT = NS_URI_X3CONFIG
            + "/getPortalRowHeight";
    private static final String SET_PORTAL_ROW_HEIGHT = NS_URI_X3CONFIG
            + "/setPortalRowHeight";
    private static final String GET_PORTAL_MENU_POSITION = NS_URI_X3CONFIG
            + "/getPortalMenuPosition";
    private static final String SET_PORTAL_MENU_POSITION = NS_URI_X3CONFIG
            + "/setPortalMenuPosition";
    private static final String GET_PORTAL_MENU_WIDTH = NS_URI_X3CONFIG
            + "/getPortalMenuWidth";
    private static final String SET_PORTAL_MENU_WIDTH = NS_URI_X3CONFIG
            + "/setPortalMenuWidth";
    private static final String GET_QUERY_FORM_ID_FROM_WIDGET = NS_URI_X3CONFIG
            + "/getQueryFormIdFromWidget";
    private static final String GET_SPACE = NS_URI_X3CONFIG
            + "/getSpace";
    private static final String GET_DEFAULT_WORKSPACES = NS_URI_X3CONFIG
            + "/getDefaultWorkspaces";
    private static final String SET_DEFAULT_WORKSPACES = NS_URI_X3CONFIG
            + "/setDefaultWorkspaces";
    /**
     * The path uses the plural "Workspaces" while the request and response types use the singular
     * "WorkspaceChange". Clients must call /x3config/getDefaultWorkspacesChange exactly.
     */
    private static final String GET_DEFAULT_WORKSPACES_CHANGE = NS_URI_X3CONFIG
            + "/getDefaultWorkspacesChange";
    private static final String GET_LAST_USED_WORKSPACE = NS_URI_X3CONFIG
            + "/getLastUsedWorkspace";
    private static final String SET_LAST_USED_WORKSPACE = NS_URI_X3CONFIG
            + "/setLastUsedWorkspace";
    private static final String GET_LAST_USED_OBJECT = NS_URI_X3CONFIG
            + "/getLastUsedObject";
    private static final String SET_LAST_USED_OBJECT = NS_URI_X3CONFIG
            + "/setLastUsedObject";
    /**
     * The path ends in getContentAssistOptions, while the request and response types are named
     * GetContentAssist.
     */
    private static final String GET_CONTENT_ASSIST_OPTIONS = NS_URI_X3CONFIG
            + "/getContentAssistOptions";

    /**
     * This is the only instance field. It is final and set once, so the controller keeps no
     * per-request data and all concurrent requests go through this one service reference.
     */
    private final IX3ConfigService service;

    /**
     * Spring supplies the IX3ConfigService bean through constructor injection. The controller
     * cannot be created without one, and the reference never changes afterwards.
     */
    @Autowired
    public X3ConfigServiceController(IX3ConfigService x3ConfigService)
    {
        this.service = x3ConfigService;
    }

    /**
     * Appends the service's spaces to the list returned by getX3Space() instead of setting a new
     * list, so that list must accept additions. If the service call throws anything other than a
     * D2fsException, the list is left as the response created it.
     */
    @RequestMapping(value = GET_AVAIL_SPACES, method = RequestMethod.POST)
    @ResponseBody
    public GetAvailableSpacesResponse handleGetSpacesRequest(
            @RequestBody GetAvailableSpacesRequest request) throws D2fsException
    {
        GetAvailableSpacesResponse response = new GetAvailableSpacesResponse();
        try
        {
            response.getX3Space().addAll(
                    service.getAvailableSpaces(request.getContext()));
        }
        catch (Exception e)
        {
            // Catching Exception and rethrowing only D2fsException lets that declared type reach
            // Spring's exception handling. Any other error, including unchecked ones, ends here,
            // and the caller receives a normal response.
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                // The cast cannot fail after the instanceof check. Rethrowing the same object
                // keeps its original message and stack trace.
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Shares the name handleGetSpaceRequest with the GetSpaceRequest handler further down. Java
     * tells them apart by parameter type and Spring by their different mappings, so renaming
     * either one does not change routing.
     */
    @RequestMapping(value = FETCH_SPACE_XML_CONTENT, method = RequestMethod.POST)
    @ResponseBody
    public FetchSpaceXmlContentResponse handleGetSpaceRequest(
            @RequestBody FetchSpaceXmlContentRequest request) throws D2fsException
    {
        FetchSpaceXmlContentResponse response = new FetchSpaceXmlContentResponse();
        try
        {
            // The space name and the resetSpace flag are passed through unchanged. The controller
            // does not check that a name is present.
            response.setSpaceXmlContent(service.fetchSpaceXmlContent(
                    request.getContext(), request.getSpaceName(), request.isResetSpace()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Unlike the other handlers, this one returns the object built by the service as is, rather
     * than filling a fresh response. Whatever the service returns, including null, goes straight
     * to the caller.
     */
    @RequestMapping(value = GET_SAVED_SPACES, method = RequestMethod.POST)
    @ResponseBody
    public GetUserLastSpacesResponse handleGetUserLastSpacesRequest(
            @RequestBody GetUserLastSpacesRequest request) throws D2fsException
    {
        try
        {
            return service.getUserLastSpacesResponse(request.getContext());
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        // Reached only after an exception other than D2fsException was caught. The caller then
        // gets a newly built, unpopulated response instead of an error.
        return new GetUserLastSpacesResponse();
    }

    /**
     * Persists the space XML content carried in the request body and reports the service's result.
     * This is one of the two PUT mappings in this controller.
     */
    @RequestMapping(value = SAVE_SPACES, method = RequestMethod.PUT)
    @ResponseBody
    public SaveUserLastSpacesResponse handleSaveSpacesRequest(
            @RequestBody SaveUserLastSpacesRequest request) throws D2fsException
    {
        SaveUserLastSpacesResponse response = new SaveUserLastSpacesResponse();
        try
        {
            response.setResult(service.saveUserLastSpaces(request.getContext(),
                    request.getSpaceXmlContent()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Same pattern as handleGetSpacesRequest: skins are appended to the list returned by
     * getX3Skin(), which stays as first created if the service call fails.
     */
    @RequestMapping(value = GET_SKINS, method = RequestMethod.POST)
    @ResponseBody
    public GetAvailableSkinsResponse handleGetSkinsRequest(
            @RequestBody GetAvailableSkinsRequest request) throws D2fsException
    {
        GetAvailableSkinsResponse response = new GetAvailableSkinsResponse();
        try
        {
            response.getX3Skin().addAll(
                    service.getAvailableSkins(request.getContext()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Looks up a single skin by the name given in the request. This differs from
     * handleGetSkinsRequest, which returns every available skin.
     */
    @RequestMapping(value = GET_SKIN, method = RequestMethod.POST)
    @ResponseBody
    public GetSkinResponse handleGetSkinRequest(@RequestBody GetSkinRequest request)
            throws D2fsException
    {
        GetSkinResponse response = new GetSkinResponse();
        try
        {
            response.setX3Skin(service.getSkin(request.getContext(),
                    request.getSkinName()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Widgets are appended to the response's own list. A failed lookup that is not a D2fsException
     * leaves that list untouched.
     */
    @RequestMapping(value = GET_WIDGETS, method = RequestMethod.POST)
    @ResponseBody
    public GetAvailableWidgetsResponse handleGetWidgetsRequest(
            @RequestBody GetAvailableWidgetsRequest request) throws D2fsException
    {
        GetAvailableWidgetsResponse response = new GetAvailableWidgetsResponse();
        try
        {
            response.getX3Widgets().addAll(
                    service.getAvailableWidgets(request.getContext()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * The widget id, a second id and a url are passed to resolveExternalWidgetUrl in that order.
     * If the two ids share a type, swapping them would still compile, so keep the argument order
     * aligned with the service signature.
     */
    @RequestMapping(value = GET_WIDGET_URL, method = RequestMethod.POST)
    @ResponseBody
    public GetWidgetUrlResponse handleGetWidgetUrlRequest(
            @RequestBody GetWidgetUrlRequest request) throws D2fsException
    {
        GetWidgetUrlResponse response = new GetWidgetUrlResponse();
        try
        {
            response.setResolvedUrl(service.resolveExternalWidgetUrl(
                    request.getContext(), request.getWidgetId(),
                    request.getId(), request.getUrl()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Makes two separate service calls with the same context and machine name: one for the view
     * location and one for the checkout location.
     */
    @RequestMapping(value = GET_DOWNLOAD_LOCATIONS, method = RequestMethod.POST)
    @ResponseBody
    public GetDownloadLocationsResponse handleGetDownloadLocationRequest(
            @RequestBody GetDownloadLocationsRequest request)
            throws D2fsException
    {
        GetDownloadLocationsResponse response = new GetDownloadLocationsResponse();
        try
        {
            // The view location is stored before the checkout lookup runs. If that second call
            // throws a non-D2fsException, the response carries the view location but no checkout
            // location.
            response.setLocationView(service.getDownloadViewLocationForMachine(
                    request.getContext(), request.getMachineName()));
            response.setLocationCheckout(service
                    .getDownloadCheckoutLocationForMachine(
                            request.getContext(), request.getMachineName()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Writes up to two per-machine locations and reports one combined boolean. Mapped with PUT,
     * like saveUserLastSpaces.
     */
    @RequestMapping(value = SET_DOWNLOAD_LOCATIONS, method = RequestMethod.PUT)
    @ResponseBody
    public SetDownloadLocationsResponse handleSetDownloadLocationRequest(
            @RequestBody SetDownloadLocationsRequest request)
            throws D2fsException
    {
        SetDownloadLocationsResponse response = new SetDownloadLocationsResponse();
        try
        {
            // Starting at true means a request with neither location set performs no save and
            // reports success.
            boolean saveDone = true;
            // A null location means "leave this setting alone"; only non-null values are written.
            if (request.getLocationCheckout() != null)
            {
                // The checkout location is saved first. Since saveDone is still true at this
                // point, the combined value is simply the service's answer.
                saveDone = saveDone
                        && service
                                .setDownloadLocationCheckoutForMachine(request
                                        .getContext(), request
                                        .getMachineName(),
                                        request.getLocationCheckout());
            }
            if (request.getLocationView() != null)
            {
                // Because && short-circuits, the view location is saved only if the checkout save,
                // when attempted, returned true. Example: both locations are given and the
                // checkout save returns false, so setDownloadLocationViewForMachine is never
                // called and the result is false. With only the view given, saveDone is still true
                // here, so the view save decides the result.
                saveDone = saveDone
                        && service.setDownloadLocationViewForMachine(request
                                .getContext(), request.getMachineName(),
                                request.getLocationView());
            }
            // The result is set only after both steps finish. If a non-D2fsException interrupts
            // them, the result keeps the response's initial value, even if the checkout save
            // already took effect.
            response.setResult(saveDone);
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Returns the stored portal row height for the caller's context. It pairs with
     * handleSetPortalRowHeightRequest.
     */
    @RequestMapping(value = GET_PORTAL_ROW_HEIGHT, method = RequestMethod.POST)
    @ResponseBody
    public GetPortalRowHeightResponse handleGetPortalRowHeightRequest(
            @RequestBody GetPortalRowHeightRequest request)
            throws D2fsException
    {
        GetPortalRowHeightResponse response = new GetPortalRowHeightResponse();
        try
        {
            response.setPortalRowHeight(service.getPortalRowHeight(request
                    .getContext()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Unlike the download-location and last-spaces writes, this setter is mapped to POST. The
     * height is forwarded without any range check in the controller.
     */
    @RequestMapping(value = SET_PORTAL_ROW_HEIGHT, method = RequestMethod.POST)
    @ResponseBody
    public SetPortalRowHeightResponse handleSetPortalRowHeightRequest(
            @RequestBody SetPortalRowHeightRequest request)
            throws D2fsException
    {
        SetPortalRowHeightResponse response = new SetPortalRowHeightResponse();
        try
        {
            response.setResult(service.setPortalRowHeight(request.getContext(),
                    request.getPortalRowHeight()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Reads the portal menu position for the context and copies it into the response unchanged.
     */
    @RequestMapping(value = GET_PORTAL_MENU_POSITION, method = RequestMethod.POST)
    @ResponseBody
    public GetPortalMenuPositionResponse handleGetPortalMenuPosRequest(
            @RequestBody GetPortalMenuPositionRequest request)
            throws D2fsException
    {
        GetPortalMenuPositionResponse response = new GetPortalMenuPositionResponse();
        try
        {
            response.setPortalMenuPosition(service
                    .getPortalMenuPosition(request.getContext()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Forwards the requested menu position to the service and returns the service's outcome as the
     * result. The controller does no validation of the value.
     */
    @RequestMapping(value = SET_PORTAL_MENU_POSITION, method = RequestMethod.POST)
    @ResponseBody
    public SetPortalMenuPositionResponse handleSetPortalMenuPosRequest(
            @RequestBody SetPortalMenuPositionRequest request)
            throws D2fsException
    {
        SetPortalMenuPositionResponse response = new SetPortalMenuPositionResponse();
        try
        {
            response.setResult(service.setPortalMenuPosition(
                    request.getContext(), request.getPortalMenuPosition()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Reads the portal menu width for the context. It pairs with handleSetPortalMenuWidthRequest
     * below.
     */
    @RequestMapping(value = GET_PORTAL_MENU_WIDTH, method = RequestMethod.POST)
    @ResponseBody
    public GetPortalMenuWidthResponse handleGetPortalMenuWidthRequest(
            @RequestBody GetPortalMenuWidthRequest request)
            throws D2fsException
    {
        GetPortalMenuWidthResponse response = new GetPortalMenuWidthResponse();
        try
        {
            response.setPortalMenuWidth(service.getPortalMenuWidth(request
                    .getContext()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    /**
     * Forwards the requested menu width as is and reports the service's outcome. There is no range
     * check at this layer.
     */
    @RequestMapping(value = SET_PORTAL_MENU_WIDTH, method = RequestMethod.POST)
    @ResponseBody
    public SetPortalMenuWidthResponse handleSetPortalMenuWidthRequest(
            @RequestBody SetPortalMenuWidthRequest request)
            throws D2fsException
    {
        SetPortalMenuWidthResponse response = new SetPortalMenuWidthResponse();
        try
        {
            response.setResult(service.setPortalMenuWidth(request.getContext(),
                    request.getPortalMenuWidth()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Resolves a query form id from a widget name rather than a widget id. If the call fails with
     * a non-D2fsException, the response goes back with no query form id set.
     */
    @RequestMapping(value = GET_QUERY_FORM_ID_FROM_WIDGET, method = RequestMethod.POST)
    @ResponseBody
    public GetQueryFormIdFromWidgetResponse handleGetQueryFormIdFromWidgetRequest(
            @RequestBody GetQueryFormIdFromWidgetRequest request)
            throws D2fsException
    {
    	GetQueryFormIdFromWidgetResponse response = new GetQueryFormIdFromWidgetResponse();
        try
        {
            response.setQueryFormId(service.getQueryFormIdFromWidget(request.getContext(), 
            		request.getWidgetName()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }
    
    @RequestMapping(value = GET_DEFAULT_OFFLINE_SKIN, method = RequestMethod.POST)
    @ResponseBody
    public GetDefaultOfflineSkinResponse handleGetDefaultOfflineSkinRequest(
            @RequestBody GetDefaultOfflineSkinRequest request)
            throws D2fsException
    {
        GetDefaultOfflineSkinResponse response = new GetDefaultOfflineSkinResponse();
        try
        {
            response.setSkin(service.getDefaultOfflineSkin());
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }   
    
    /**
     * The second handleGetSpaceRequest overload. It returns one space built from the request's
     * config, with the thumbnail flag passed through so the service can decide whether to include
     * one.
     */
    @RequestMapping(value = GET_SPACE, method = RequestMethod.POST)
    @ResponseBody
    public GetSpaceResponse handleGetSpaceRequest(
            @RequestBody GetSpaceRequest request) throws D2fsException
    {
        GetSpaceResponse response = new GetSpaceResponse();
        try
        {
            response.setX3Space(service.getSpace(request.getContext(),
                    request.getConfig(), request.isGetThumbnail()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Default workspaces are appended to the response's getX3Space() list, the same way
     * handleGetSpacesRequest fills its space list.
     */
    @RequestMapping(value = GET_DEFAULT_WORKSPACES, method = RequestMethod.POST)
    @ResponseBody
    public GetDefaultWorkspacesResponse handleGetDefaultWorkspacesRequest(
            @RequestBody GetDefaultWorkspacesRequest request)
            throws D2fsException
    {
    	GetDefaultWorkspacesResponse response = new GetDefaultWorkspacesResponse();
        try
        {
            response.getX3Space().addAll(service.getDefaultWorkspaces(request.getContext()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }   
    
    /**
     * Stores the given default workspaces for the context and reports the service's result. It is
     * mapped to POST, not PUT.
     */
    @RequestMapping(value = SET_DEFAULT_WORKSPACES, method = RequestMethod.POST)
    @ResponseBody
    public SetDefaultWorkspacesResponse handleSetDefaultWorkspacesRequest(
            @RequestBody SetDefaultWorkspacesRequest request)
            throws D2fsException
    {
    	SetDefaultWorkspacesResponse response = new SetDefaultWorkspacesResponse();
        try
        {
            response.setResult(service.setDefaultWorkspaces(request.getContext(), 
            		request.getDefaultWorkspaces()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }       
    
    /**
     * Returns the service's value for the default-workspace change under the caller's context. The
     * controller sets it into the response without interpreting it.
     */
    @RequestMapping(value = GET_DEFAULT_WORKSPACES_CHANGE, method = RequestMethod.POST)
    @ResponseBody
    public GetDefaultWorkspaceChangeResponse handleGetDefaultWorkspaceChangeRequest(
            @RequestBody GetDefaultWorkspaceChangeRequest request)
            throws D2fsException
    {
    	GetDefaultWorkspaceChangeResponse response = new GetDefaultWorkspaceChangeResponse();
        try
        {
            response.setDefaultWorkspaceChange(service.getDefaultWorkspaceChange(request.getContext()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }     
    
    /**
     * Counterpart of handleSetLastUsedWorkspaceRequest. It reads back the value that endpoint
     * stores for the context.
     */
    @RequestMapping(value = GET_LAST_USED_WORKSPACE, method = RequestMethod.POST)
    @ResponseBody
    public GetLastUsedWorkspaceResponse handleGetLastUsedWorkspaceRequest(
            @RequestBody GetLastUsedWorkspaceRequest request)
            throws D2fsException
    {
    	GetLastUsedWorkspaceResponse response = new GetLastUsedWorkspaceResponse();
        try
        {
            response.setLastUsedWorkspace(service.getLastUsedWorkspace(request.getContext()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }   
    
    /**
     * Saves the last used workspace sent by the client and returns the service's outcome. A
     * non-D2fsException leaves the result at the response's initial value.
     */
    @RequestMapping(value = SET_LAST_USED_WORKSPACE, method = RequestMethod.POST)
    @ResponseBody
    public SetLastUsedWorkspaceResponse handleSetLastUsedWorkspaceRequest(
            @RequestBody SetLastUsedWorkspaceRequest request)
            throws D2fsException
    {
    	SetLastUsedWorkspaceResponse response = new SetLastUsedWorkspaceResponse();
        try
        {
            response.setResult(service.setLastUsedWorkspace(request.getContext(), 
            		request.getLastUsedWorkspace()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }    
    
    /**
     * Counterpart of handleSetLastUsedObjectRequest. It returns the last used object recorded for
     * the context.
     */
    @RequestMapping(value = GET_LAST_USED_OBJECT, method = RequestMethod.POST)
    @ResponseBody
    public GetLastUsedObjectResponse handleGetLastUsedObjectRequest(
            @RequestBody GetLastUsedObjectRequest request)
            throws D2fsException
    {
    	GetLastUsedObjectResponse response = new GetLastUsedObjectResponse();
        try
        {
            response.setLastUsedObject(service.getLastUsedObject(request.getContext()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }   
    
    /**
     * Records the last used object from the request and reports the service's outcome. As with the
     * other setters, the value is not checked here.
     */
    @RequestMapping(value = SET_LAST_USED_OBJECT, method = RequestMethod.POST)
    @ResponseBody
    public SetLastUsedObjectResponse handleSetLastUsedObjectRequest(
            @RequestBody SetLastUsedObjectRequest request)
            throws D2fsException
    {
    	SetLastUsedObjectResponse response = new SetLastUsedObjectResponse();
        try
        {
            response.setResult(service.setLastUsedObject(request.getContext(), 
            		request.getLastUsedObject()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }     
    
    /**
     * Fetches content-assist options for the id in the request. The handler's name says Options,
     * while the response field it fills is set through setX3ContentAssist.
     */
    @RequestMapping(value = GET_CONTENT_ASSIST_OPTIONS, method = RequestMethod.POST)
    @ResponseBody
    public GetContentAssistResponse handleGetContentAssistOptionsRequest(
            @RequestBody GetContentAssistRequest request)
            throws D2fsException
    {
    	GetContentAssistResponse response = new GetContentAssistResponse();
        try
        {
            response.setX3ContentAssist(service.getContentAssistOptions(request.getContext(), 
            		request.getId()));
        }
        catch (Exception e)
        {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
            {
                throw (D2fsException) e;
            }
        }
        return response;
    }     
     
}
