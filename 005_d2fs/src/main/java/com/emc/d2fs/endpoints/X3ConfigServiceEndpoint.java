/*
 * Exposes a user-interface configuration service as Spring Web Services operations. Each public
 * handler is bound to one XML root element in a single namespace and receives the unmarshalled
 * request object. It forwards the request's context and fields to the injected service and copies
 * the result into a fresh response object. The handlers share only the service reference and the
 * inherited logger and keep no state between calls, so clients may call them in any order. Every
 * handler follows one error rule: a D2fsException is logged and rethrown, while any other
 * exception is logged and the response built so far is returned normally.
 */
package com.emc.d2fs.endpoints;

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
import com.emc.d2fs.services.x3config_service.GetIsWidgetInViewRequest;
import com.emc.d2fs.services.x3config_service.GetIsWidgetInViewResponse;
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

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class X3ConfigServiceEndpoint extends AbstractEndpoint {

	/**
	 * Every handler is keyed by this namespace together with one of the local names below; a
	 * payload whose root element matches none of these pairs reaches no method in this class.
	 */
	private static final String NS_URI_X3CONFIG = "http://www.emc.com/d2fs/services/x3config_service";
    
    /**
     * Local names of the incoming request root elements; each must equal the element name clients
     * actually send, or that operation is not routed to its handler.
     */
    private static final String GET_DEFAULT_OFFLINE_SKIN = "getDefaultOfflineSkinRequest";
    private static final String GET_AVAIL_SPACES = "getAvailableSpacesRequest";
	private static final String FETCH_SPACE_XML_CONTENT = "fetchSpaceXmlContentRequest";
	private static final String GET_SAVED_SPACES = "getUserLastSpacesRequest";
	private static final String SAVE_SPACES = "saveUserLastSpacesRequest";
	private static final String GET_SKINS = "getAvailableSkinsRequest";
	private static final String GET_SKIN = "getSkinRequest";
	private static final String GET_WIDGETS = "getAvailableWidgetsRequest";
	private static final String GET_WIDGET_URL = "getWidgetUrlRequest";
	private static final String GET_DOWNLOAD_LOCATIONS = "getDownloadLocationsRequest";
	private static final String SET_DOWNLOAD_LOCATIONS = "setDownloadLocationsRequest";
	private static final String GET_PORTAL_ROW_HEIGHT = "getPortalRowHeightRequest";
	private static final String SET_PORTAL_ROW_HEIGHT = "setPortalRowHeightRequest";
	private static final String GET_PORTAL_MENU_POSITION = "getPortalMenuPositionRequest";
	private static final String SET_PORTAL_MENU_POSITION = "setPortalMenuPositionRequest";
	private static final String GET_PORTAL_MENU_WIDTH = "getPortalMenuWidthRequest";
	private static final String SET_PORTAL_MENU_WIDTH = "setPortalMenuWidthRequest";
	private static final String GET_QUERY_FORM_ID_FROM_WIDGET = "getQueryFormIdFromWidgetRequest";
	private static final String GET_SPACE = "getSpaceRequest";
	private static final String GET_WIDGET_IN_VIEW = "getIsWidgetInViewRequest";
	private static final String GET_DEFAULT_WORKSPACES = "getDefaultWorkspacesRequest";
	private static final String SET_DEFAULT_WORKSPACES = "setDefaultWorkspacesRequest";
	private static final String GET_DEFAULT_WORKSPACE_CHANGE = "getDefaultWorkspacesChangeRequest";
	private static final String GET_LAST_USED_WORKSPACE = "getLastUsedWorkspaceRequest";
	private static final String SET_LAST_USED_WORKSPACE = "setLastUsedWorkspaceRequest";
	private static final String GET_LAST_USED_OBJECT = "getLastUsedObjectRequest";
	private static final String SET_LAST_USED_OBJECT = "setLastUsedObjectRequest";
	private static final String GET_CONTENT_ASSIST = "getContentAssistRequest";
	

	/**
	 * The only collaborator; every lookup and write goes through it. It is assigned once in the
	 * constructor and never replaced, so all concurrent requests share the same instance.
	 */
	private final IX3ConfigService service;

	/**
	 * Constructor injection: Spring supplies the IX3ConfigService bean when it creates this
	 * endpoint.
	 */
	@Autowired
	public X3ConfigServiceEndpoint(IX3ConfigService x3ConfigService) {
		service = x3ConfigService;
	}

	/**
	 * Returns the spaces the service lists for the caller's context by appending them to the
	 * response list, which starts empty; after a non-D2fs failure the client receives that empty
	 * list.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_AVAIL_SPACES)
	@ResponsePayload
	public GetAvailableSpacesResponse handleGetSpacesRequest(@RequestPayload GetAvailableSpacesRequest request) throws D2fsException {
        GetAvailableSpacesResponse response = new GetAvailableSpacesResponse();

        try {
        	response.getX3Space().addAll(service.getAvailableSpaces(request.getContext()));
            
        } catch (Exception e) {
			// Logging happens before the type test, so both rethrown and swallowed failures reach
			// the log.
			LOG.error("{}", e);
			// Only the service's own checked exception propagates to the Spring Web Services
			// dispatcher; every other exception stops here.
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}

        // Reached both on success and after a swallowed non-D2fs exception, so the same response
        // type goes back either way.
        return response;
    }
	
	/**
	 * Passes the space name and the reset flag straight to the service and returns the XML text it
	 * produces unchanged; this endpoint neither parses nor checks that content.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = FETCH_SPACE_XML_CONTENT)
	@ResponsePayload
	public FetchSpaceXmlContentResponse handleGetSpaceRequest(@RequestPayload FetchSpaceXmlContentRequest request) throws D2fsException {
        FetchSpaceXmlContentResponse response = new FetchSpaceXmlContentResponse();
        try {
        	response.setSpaceXmlContent(
        			service.fetchSpaceXmlContent(request.getContext(), request.getSpaceName(), request.isResetSpace()));
        } catch (Exception e) {
            LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
        }
        return response;
    }
	
	/**
	 * Builds one response from three service reads on the same context, in this order: the saved
	 * space list, the last used workspace, then the last used object.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_SAVED_SPACES)
	@ResponsePayload
	public GetUserLastSpacesResponse handleSaveSpaceRequest(@RequestPayload GetUserLastSpacesRequest request) throws D2fsException {
		GetUserLastSpacesResponse response = new GetUserLastSpacesResponse();

        try {
        	List<String> spaces = service.getUserLastSpaces(request.getContext());
        	// A null list from the service is treated as no saved spaces, which leaves the
        	// response list empty instead of failing.
        	if (spaces != null) {
        		response.getSpaceXmlContent().addAll(spaces);
        	}
        	
        	// These reads run after the list is copied, so a non-D2fs failure here still returns
        	// the spaces already added, with the later fields left unset.
        	response.setLastUsedSpace(service.getLastUsedWorkspace(request.getContext()));
        	response.setLastUsedObject(service.getLastUsedObject(request.getContext()));
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}

        return response;
    }
	
	/**
	 * Stores the submitted space XML strings for the context and reports the service's outcome; if
	 * a non-D2fs exception occurs, the result field is never set.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = SAVE_SPACES)
	@ResponsePayload
	public SaveUserLastSpacesResponse handleSaveSpacesRequest(@RequestPayload SaveUserLastSpacesRequest request) throws D2fsException {
		SaveUserLastSpacesResponse response = new SaveUserLastSpacesResponse();
        try {
        	response.setResult(service.saveUserLastSpaces(
        			request.getContext(), request.getSpaceXmlContent()));
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}

        return response;
    }
	
	/**
	 * Same pattern as the space list: each skin the service returns is appended to the initially
	 * empty response list.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_SKINS)
	@ResponsePayload
	public GetAvailableSkinsResponse handleGetSkinsRequest(@RequestPayload GetAvailableSkinsRequest request) throws D2fsException {
        GetAvailableSkinsResponse response = new GetAvailableSkinsResponse();

        try {
        	response.getX3Skin().addAll(service.getAvailableSkins(request.getContext()));
            
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}

        return response;
    }
	
	/**
	 * Looks up a single skin by the requested name; what an unknown name yields is decided
	 * entirely by the service.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_SKIN)
	@ResponsePayload
	public GetSkinResponse handleGetSkinRequest(@RequestPayload GetSkinRequest request) throws D2fsException {
        GetSkinResponse response = new GetSkinResponse();

        try {
        	response.setX3Skin(service.getSkin(request.getContext(), request.getSkinName()));
            
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}

        return response;
    }
	
	/**
	 * Appends each widget the service reports for the context to the response list, which stays
	 * empty if the call fails with a non-D2fs exception.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_WIDGETS)
	@ResponsePayload
	public GetAvailableWidgetsResponse handleGetWidgetsRequest(@RequestPayload GetAvailableWidgetsRequest request) throws D2fsException {
        GetAvailableWidgetsResponse response = new GetAvailableWidgetsResponse();

        try {
        	response.getX3Widgets().addAll(service.getAvailableWidgets(request.getContext()));
            
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}

        return response;
    }
	
	/**
	 * Hands the widget id, the object id and the raw URL to the service and returns the resolved
	 * URL it computes; the endpoint only carries the four values across.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_WIDGET_URL)
	@ResponsePayload
	public GetWidgetUrlResponse handleGetWidgetUrlRequest(@RequestPayload GetWidgetUrlRequest request) throws D2fsException {
        GetWidgetUrlResponse response = new GetWidgetUrlResponse();

        try {
        	response.setResolvedUrl(
        			service.resolveExternalWidgetUrl(
        					request.getContext(), request.getWidgetId(), request.getId(), request.getUrl()));
            
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}

        return response;
    }
	
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_DOWNLOAD_LOCATIONS)
	@ResponsePayload
	public GetDownloadLocationsResponse handleGetDownloadLocationRequest(@RequestPayload GetDownloadLocationsRequest request) throws D2fsException {
		// Reads the view and checkout download locations for the named machine with two separate
		// calls; if the first throws a non-D2fs exception, the checkout location is never fetched
		// and stays unset.
		GetDownloadLocationsResponse response = new GetDownloadLocationsResponse();
		
		try {
        	response.setLocationView(service.getDownloadViewLocationForMachine(request.getContext(), request.getMachineName()));
        	response.setLocationCheckout(service.getDownloadCheckoutLocationForMachine(request.getContext(), request.getMachineName()));
        	
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
        }
		
        return response;
	}
	
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = SET_DOWNLOAD_LOCATIONS)
	@ResponsePayload
	public SetDownloadLocationsResponse handleSetDownloadLocationRequest(@RequestPayload SetDownloadLocationsRequest request) throws D2fsException {
        // Saves only the locations the request actually carries; a null field means that setting
        // is left as it is.
        SetDownloadLocationsResponse response = new SetDownloadLocationsResponse();
        try {
        	// Starts true, so a request carrying neither location is reported as successful
        	// without any service call.
        	boolean saveDone = true;
        	if (request.getLocationCheckout() != null) {
        		// The && short-circuits. Example: both locations are present and the checkout save
        		// returns false, so saveDone becomes false and setDownloadLocationViewForMachine
        		// is never called.
        		saveDone = saveDone && service.setDownloadLocationCheckoutForMachine(
        			request.getContext(), request.getMachineName(), request.getLocationCheckout());
        	}
        	if (request.getLocationView() != null) {
        		// The view save runs only while saveDone is still true, that is, when checkout was
        		// absent or its save returned true.
        		saveDone = saveDone && service.setDownloadLocationViewForMachine(
            			request.getContext(), request.getMachineName(), request.getLocationView());
        	}
        	// The result is true only if every save that was attempted returned true.
        	response.setResult(saveDone);
        	
        } catch (Exception e) {
            LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
        }
        return response;
    }
	
	/**
	 * Reads the portal row height stored for the context and passes it through without any range
	 * check.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_PORTAL_ROW_HEIGHT)
	@ResponsePayload
	public GetPortalRowHeightResponse handleGetPortalRowHeightRequest(@RequestPayload GetPortalRowHeightRequest request) throws D2fsException {
		GetPortalRowHeightResponse response = new GetPortalRowHeightResponse();

        try {
        	response.setPortalRowHeight(service.getPortalRowHeight(request.getContext()));
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}

        return response;
    }
	
	/**
	 * Forwards the requested row height without checking it; any limits are left to the service,
	 * whose answer becomes the result.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = SET_PORTAL_ROW_HEIGHT)
	@ResponsePayload
	public SetPortalRowHeightResponse handleSetPortalRowHeightRequest(@RequestPayload SetPortalRowHeightRequest request) throws D2fsException {
		 SetPortalRowHeightResponse response = new SetPortalRowHeightResponse();
		 
		 try {
        	response.setResult(
        			service.setPortalRowHeight(request.getContext(), request.getPortalRowHeight()));
        } catch (Exception e) {
            LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
        }
        return response;
    }
	
	/**
	 * Returns the menu position the service holds for the context, copied unchanged into the
	 * response.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_PORTAL_MENU_POSITION)
	@ResponsePayload
	public GetPortalMenuPositionResponse handleGetPortalMenuPosRequest(@RequestPayload GetPortalMenuPositionRequest request) throws D2fsException {
		GetPortalMenuPositionResponse response = new GetPortalMenuPositionResponse();

        try {
        	response.setPortalMenuPosition(service.getPortalMenuPosition(request.getContext()));
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}

        return response;
    }
	
	/**
	 * Writes the menu position exactly as sent by the client; the service's answer is the only
	 * success signal returned.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = SET_PORTAL_MENU_POSITION)
	@ResponsePayload
	public SetPortalMenuPositionResponse handleSetPortalMenuPosRequest(@RequestPayload SetPortalMenuPositionRequest request) throws D2fsException {
		SetPortalMenuPositionResponse response = new SetPortalMenuPositionResponse();
		try {
        	response.setResult(
        			service.setPortalMenuPosition(request.getContext(), request.getPortalMenuPosition()));
        } catch (Exception e) {
            LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
        }
        return response;
    }
	
	/**
	 * Returns the stored portal menu width for the context unchanged.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_PORTAL_MENU_WIDTH)
	@ResponsePayload
	public GetPortalMenuWidthResponse handleGetPortalMenuWidthRequest(@RequestPayload GetPortalMenuWidthRequest request) throws D2fsException {
		GetPortalMenuWidthResponse response = new GetPortalMenuWidthResponse();

        try {
        	response.setPortalMenuWidth(service.getPortalMenuWidth(request.getContext()));
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}

        return response;
    }
	
	/**
	 * Forwards the requested menu width without checking it and returns the service's answer as
	 * the result.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = SET_PORTAL_MENU_WIDTH)
	@ResponsePayload
	public SetPortalMenuWidthResponse handleSetPortalMenuWidthRequest(@RequestPayload SetPortalMenuWidthRequest request) throws D2fsException {
		SetPortalMenuWidthResponse response = new SetPortalMenuWidthResponse();
		try {
        	response.setResult(
        			service.setPortalMenuWidth(request.getContext(), request.getPortalMenuWidth()));
        } catch (Exception e) {
            LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
        }
        return response;
    }
	
	/**
	 * Finds the query form id for a widget; the lookup key is the widget name from the request,
	 * not an id.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_QUERY_FORM_ID_FROM_WIDGET)
	@ResponsePayload
	public GetQueryFormIdFromWidgetResponse handleGetQueryFormIdFromWidgetRequest(@RequestPayload GetQueryFormIdFromWidgetRequest request) throws D2fsException {
		GetQueryFormIdFromWidgetResponse response = new GetQueryFormIdFromWidgetResponse();

        try {
        	response.setQueryFormId(service.getQueryFormIdFromWidget(request.getContext(), request.getWidgetName()));
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}

        return response;
    }
	
	/**
	 * Nothing in the request is read, not even its context, because getDefaultOfflineSkin takes no
	 * arguments, so the result cannot depend on the caller.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_DEFAULT_OFFLINE_SKIN)
	@ResponsePayload
	public GetDefaultOfflineSkinResponse handleGetQueryFormIdFromWidgetRequestd(@RequestPayload GetDefaultOfflineSkinRequest request) throws D2fsException {
		GetDefaultOfflineSkinResponse response = new GetDefaultOfflineSkinResponse();

        try {
        	response.setSkin(service.getDefaultOfflineSkin());
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}

        return response;
    }
	
	/**
	 * Builds one space from the request's config value and passes the thumbnail flag through for
	 * the service to act on.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_SPACE)
	@ResponsePayload
	public GetSpaceResponse handleGetSpaceRequest(@RequestPayload GetSpaceRequest request ) throws D2fsException {
		GetSpaceResponse response = new GetSpaceResponse();

        try {
        	response.setX3Space(service.getSpace(request.getContext(), request.getConfig(), request.isGetThumbnail()));
        	
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}

        return response;
    }
	
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_WIDGET_IN_VIEW)
	@ResponsePayload
	public GetIsWidgetInViewResponse handleIsWidgetInViewRequest(@RequestPayload GetIsWidgetInViewRequest request ) throws D2fsException {
		// Copies space, widget and index into locals and passes them on unchanged; the service's
		// boolean answer becomes the result.
		GetIsWidgetInViewResponse response = new GetIsWidgetInViewResponse();

        try {
        	String space = request.getSpace();
        	String widget = request.getWidget();
        	int index = request.getIndex();
        	response.setResult(service.isWidgetInView(request.getContext(), space, widget, index));
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}

        return response;
    }
	
	/**
	 * Appends the default workspaces for the context to the response list, which remains empty if
	 * a non-D2fs exception is caught.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_DEFAULT_WORKSPACES)
	@ResponsePayload
	public GetDefaultWorkspacesResponse handleDefaultWorkspaceRequest(@RequestPayload GetDefaultWorkspacesRequest request) throws D2fsException {
        GetDefaultWorkspacesResponse response = new GetDefaultWorkspacesResponse();

        try {
        	response.getX3Space().addAll(service.getDefaultWorkspaces(request.getContext()));           
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}
        return response;
    }
	
	
	/**
	 * Shares its method name with the getter above; Java permits the overload because the
	 * parameter types differ, and routing uses only the annotation.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = SET_DEFAULT_WORKSPACES)
	@ResponsePayload
	public SetDefaultWorkspacesResponse handleDefaultWorkspaceRequest(@RequestPayload SetDefaultWorkspacesRequest request) throws D2fsException {
        SetDefaultWorkspacesResponse response = new SetDefaultWorkspacesResponse();

        try {
        	response.setResult(service.setDefaultWorkspaces(request.getContext(), request.getDefaultWorkspaces()));           
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}
        return response;
    }
	
	/**
	 * Copies the service's default workspace change value for the context into the response
	 * unchanged.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_DEFAULT_WORKSPACE_CHANGE)
	@ResponsePayload
	public GetDefaultWorkspaceChangeResponse handleDefaultWorkspaceChangeRequest(@RequestPayload GetDefaultWorkspaceChangeRequest request) throws D2fsException {
        GetDefaultWorkspaceChangeResponse response = new GetDefaultWorkspaceChangeResponse();

        try {
        	response.setDefaultWorkspaceChange(service.getDefaultWorkspaceChange(request.getContext()));           
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}
        return response;
    }
	
	/**
	 * The saved-spaces handler above also calls getLastUsedWorkspace, so a client can obtain this
	 * value either way.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_LAST_USED_WORKSPACE)
	@ResponsePayload
	public GetLastUsedWorkspaceResponse handleGetLastUsedWorkspaceRequest(@RequestPayload GetLastUsedWorkspaceRequest request) throws D2fsException {
        GetLastUsedWorkspaceResponse response = new GetLastUsedWorkspaceResponse();

        try {
        	response.setLastUsedWorkspace(service.getLastUsedWorkspace(request.getContext()));           
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}
        return response;
    }
	
	/**
	 * Writes the last used workspace; the getter above and the saved-spaces handler both read it
	 * through getLastUsedWorkspace.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = SET_LAST_USED_WORKSPACE)
	@ResponsePayload
	public SetLastUsedWorkspaceResponse handleSetLastUsedWorkspaceRequest(@RequestPayload SetLastUsedWorkspaceRequest request) throws D2fsException {
        SetLastUsedWorkspaceResponse response = new SetLastUsedWorkspaceResponse();

        try {
        	response.setResult(service.setLastUsedWorkspace(request.getContext(), request.getLastUsedWorkspace()));           
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}
        return response;
    }
	
	/**
	 * Reads the last used object for the context; the saved-spaces handler makes the same service
	 * call.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_LAST_USED_OBJECT)
	@ResponsePayload
	public GetLastUsedObjectResponse handleGetLastUsedObjectRequest(@RequestPayload GetLastUsedObjectRequest request) throws D2fsException {
        GetLastUsedObjectResponse response = new GetLastUsedObjectResponse();

        try {
        	response.setLastUsedObject(service.getLastUsedObject(request.getContext()));           
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}
        return response;
    }
	
	/**
	 * Writes the last used object sent by the client and returns the service's answer as the
	 * result.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = SET_LAST_USED_OBJECT)
	@ResponsePayload
	public SetLastUsedObjectResponse handleSetLastUsedObjectRequest(@RequestPayload SetLastUsedObjectRequest request) throws D2fsException {
        SetLastUsedObjectResponse response = new SetLastUsedObjectResponse();

        try {
        	response.setResult(service.setLastUsedObject(request.getContext(), request.getLastUsedObject()));           
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}
        return response;
    }
	
	/**
	 * Asks the service for the content assist options tied to the request id and returns them in
	 * the response.
	 */
	@PayloadRoot(namespace = NS_URI_X3CONFIG, localPart = GET_CONTENT_ASSIST)
	@ResponsePayload
	public GetContentAssistResponse handleGetContentAssistRequest(@RequestPayload GetContentAssistRequest request) throws D2fsException {
		GetContentAssistResponse response = new GetContentAssistResponse();

        try {
        	response.setX3ContentAssist(service.getContentAssistOptions(request.getContext(), request.getId())); 
        } catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException)e;
			}
		}

        return response;
    }
	
}
