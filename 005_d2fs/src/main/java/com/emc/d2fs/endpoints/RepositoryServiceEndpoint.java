/*
 * Exposes repository operations as web service handlers. Spring WS routes each incoming XML
 * payload to the handler whose namespace and root element name match, turns it into a request
 * object, and turns the returned response object back into XML. Each handler builds an empty
 * response, calls the one injected repository service with fields copied from the request, and
 * copies the result into the response. All handlers share one failure rule: any exception is
 * logged and a D2fsException is rethrown. Any other exception is swallowed, so the response goes
 * out with only the fields set before the failure, often none. The handlers keep no per-request
 * state in fields, and calls may come in any order.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IRepositoryService;
import com.emc.d2fs.services.repository_service.CheckLoginRequest;
import com.emc.d2fs.services.repository_service.CheckLoginResponse;
import com.emc.d2fs.services.repository_service.CleanupSearchDataRequest;
import com.emc.d2fs.services.repository_service.CleanupSearchDataResponse;
import com.emc.d2fs.services.repository_service.GenerateDMTicketRequest;
import com.emc.d2fs.services.repository_service.GenerateDMTicketResponse;
import com.emc.d2fs.services.repository_service.GetAllRepositoriesRequest;
import com.emc.d2fs.services.repository_service.GetAllRepositoriesResponse;
import com.emc.d2fs.services.repository_service.GetAppInfoRequest;
import com.emc.d2fs.services.repository_service.GetAppInfoResponse;
import com.emc.d2fs.services.repository_service.GetLogoutRedirectURLRequest;
import com.emc.d2fs.services.repository_service.GetLogoutRedirectURLResponse;
import com.emc.d2fs.services.repository_service.GetNetworkLocationsRequest;
import com.emc.d2fs.services.repository_service.GetNetworkLocationsResponse;
import com.emc.d2fs.services.repository_service.GetRepositoryNameFromIdRequest;
import com.emc.d2fs.services.repository_service.GetRepositoryNameFromIdResponse;
import com.emc.d2fs.services.repository_service.GetRepositoryRequest;
import com.emc.d2fs.services.repository_service.GetRepositoryResponse;
import com.emc.d2fs.services.repository_service.GetUserLoginNameRequest;
import com.emc.d2fs.services.repository_service.GetUserLoginNameResponse;
import com.emc.d2fs.services.repository_service.ReleaseRequest;
import com.emc.d2fs.services.repository_service.ReleaseResponse;
import com.emc.d2fs.services.repository_service.SetKrbWebAppSPNRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * LOG, used by every handler below, is inherited from AbstractEndpoint.
 */
@Endpoint
public class RepositoryServiceEndpoint extends AbstractEndpoint {
	
	/**
	 * Namespace shared by every handler's payload root; a request whose root element is in any
	 * other namespace is never routed to this class.
	 */
	private static final String NS_URI_REPOSITORY = "http://www.emc.com/d2fs/services/repository_service";
		
	/**
	 * Root element local names, one per handler; each must match the incoming payload's element
	 * name exactly, case included, or no handler here is chosen for it.
	 */
	private static final String GET_REPOSITORY = "getRepositoryRequest";
	private static final String GET_ALL_REPOSITORIES = "getAllRepositoriesRequest";
	private static final String GET_NETWORK_LOCATIONS = "getNetworkLocationsRequest";
	private static final String CHECK_LOGIN = "checkLoginRequest";
	private static final String GET_USER_LOGIN_NAME = "getUserLoginNameRequest";
	private static final String GET_LOGOUT_REDIRECT_URL = "getLogoutRedirectURLRequest";
	private static final String RELEASE = "releaseRequest";
	private static final String CLEANUP_SEARCH_DATA = "cleanupSearchDataRequest";
	private static final String SET_KRB_WEB_APP_SPN = "setKrbWebAppSPNRequest";
	private static final String GENERATE_DM_TICKET = "generateDMTicketRequest";
	private static final String GET_REPONAME_FROM_ID = "getRepositoryNameFromIdRequest";
	private static final String GET_APP_INFO = "getAppInfoRequest";
	
	/**
	 * The single service every handler delegates to; it is final and set once in the constructor,
	 * so no handler can swap it.
	 */
	private final IRepositoryService service;
	
	/**
	 * Spring supplies the IRepositoryService bean through this constructor when it creates the
	 * endpoint.
	 */
	@Autowired
	public RepositoryServiceEndpoint(IRepositoryService repositoryService) {
		this.service = repositoryService;
	}

	@PayloadRoot(namespace = NS_URI_REPOSITORY, localPart = GET_REPOSITORY)
	@ResponsePayload
	public GetRepositoryResponse handleGetRepositoryRequest(@RequestPayload GetRepositoryRequest request) throws D2fsException {
		
		// Created before the call so that, when a non-D2fs exception is swallowed below, there is
		// still a response to return, with the repository left unset.
		GetRepositoryResponse response = new GetRepositoryResponse();
		try {	
			response.setRepository(service.getRepository(request.getId()));
		} catch (Exception e) {
			// Only a D2fsException goes back to the framework. Any other exception, such as a
			// runtime error from the service, stops here after logging, and the method falls
			// through to return the response as built so far.
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;	
	}
	
	@PayloadRoot(namespace = NS_URI_REPOSITORY, localPart = GET_ALL_REPOSITORIES)
	@ResponsePayload
	public GetAllRepositoriesResponse handleGetAllRepositoriesRequest(
			@RequestPayload GetAllRepositoriesRequest request) throws D2fsException {
		
		GetAllRepositoriesResponse response = new GetAllRepositoriesResponse();
		try {	
			// Results are appended to the list the response exposes rather than set as a field;
			// the request carries nothing this handler reads.
			response.getRepositories().addAll(service.getRepositories());					
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_REPOSITORY, localPart = GET_NETWORK_LOCATIONS)
	@ResponsePayload
	public GetNetworkLocationsResponse handleGetNetworkLocationsRequest(
			@RequestPayload GetNetworkLocationsRequest request) throws D2fsException {
		
		GetNetworkLocationsResponse response = new GetNetworkLocationsResponse();
		try {	
			// The client IP from the request is the only input handed to the service, and the
			// returned locations are appended to the response's list.
			response.getNetworkLocations().addAll(service.getNetworkLocations(request.getClientIP()));					
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_REPOSITORY, localPart = CHECK_LOGIN)
	@ResponsePayload
	public CheckLoginResponse handleCheckLoginRequest(@RequestPayload CheckLoginRequest request) throws D2fsException {
		
		CheckLoginResponse response = new CheckLoginResponse();
		try {	
			String userName = service.checkLoginUserName(request.getContext());
			// A null user name marks a failed login. For example, null gives result false and
			// userName null, while "abc" gives result true and userName "abc". Both fields always
			// come from the same service call.
			boolean isValidLogin = (userName != null);
			response.setResult(isValidLogin);
			response.setUserName(userName);
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_REPOSITORY, localPart = GET_USER_LOGIN_NAME)
	@ResponsePayload
	public GetUserLoginNameResponse handleGetUserLoginNameRequest(
			@RequestPayload GetUserLoginNameRequest request) throws D2fsException {
		
		GetUserLoginNameResponse response = new GetUserLoginNameResponse();
		try {	
			// The login name is copied as returned, so a null from the service leaves the
			// response's login name null.
			String loginName = service.getUserLoginName(request.getContext());
			response.setLoginName(loginName);
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_REPOSITORY, localPart = GET_LOGOUT_REDIRECT_URL)
	@ResponsePayload
	public GetLogoutRedirectURLResponse handleGetLogoutRedirectURLRequest(
			@RequestPayload GetLogoutRedirectURLRequest request) throws D2fsException {
		
		GetLogoutRedirectURLResponse response = new GetLogoutRedirectURLResponse();
		try {	
			// The URL string from the service becomes the response's result unchanged, with no
			// check that it is present.
			String url = service.getLogoutRedirectURL(request.getContext());
			response.setResult(url);
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_REPOSITORY, localPart = RELEASE)
	@ResponsePayload
	public ReleaseResponse handleReleaseRequest(
			@RequestPayload ReleaseRequest request) throws D2fsException {
		
		ReleaseResponse response = new ReleaseResponse();
		try {	
			// The whole list of contexts from the request goes to the service in one call, and its
			// return value becomes the response's result.
			response.setResult(service.release(request.getContexts()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_REPOSITORY, localPart = CLEANUP_SEARCH_DATA)
	@ResponsePayload
	public CleanupSearchDataResponse handleCleanupSearchDataRequest(
			@RequestPayload CleanupSearchDataRequest request) throws D2fsException {
		
		CleanupSearchDataResponse response = new CleanupSearchDataResponse();
		try {	
			// Passes both the single context and the list of contexts. Nothing from this call is
			// copied into the response, so it goes back empty on success and after a swallowed
			// non-D2fs exception alike.
			service.cleanupSearchData(request.getContext(), request.getContexts());
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_REPOSITORY, localPart = GENERATE_DM_TICKET)
	@ResponsePayload
	public GenerateDMTicketResponse handleGenerateDMTicketRequest(
			@RequestPayload GenerateDMTicketRequest request) throws D2fsException {
		
		GenerateDMTicketResponse response = new GenerateDMTicketResponse();
		try {	
			// Ticket data comes back as attributes, which are appended to the response's attribute
			// list.
			response.getAttributes().addAll(service.generateDMTicket(request.getContext()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_REPOSITORY, localPart = SET_KRB_WEB_APP_SPN)
	@ResponsePayload
	public void handleSetKrbWebAppSPNRequest(
			@RequestPayload SetKrbWebAppSPNRequest request) throws D2fsException {
		
		try {	
			service.setKrbWebAppSPN(request.getSPN());
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
	}
	
	@PayloadRoot(namespace = NS_URI_REPOSITORY, localPart = GET_REPONAME_FROM_ID)
	@ResponsePayload
	public GetRepositoryNameFromIdResponse getRepositoryNameFromId(
			@RequestPayload GetRepositoryNameFromIdRequest request) throws D2fsException {
		
		GetRepositoryNameFromIdResponse response = new GetRepositoryNameFromIdResponse();
		try {	
			// Both the request's context and its id are passed, and the name the service returns
			// becomes the response's repository name.
			response.setRepositoryName(service.getRepositoryNameFromId(request.getContext(), request.getId()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}

	@PayloadRoot(namespace = NS_URI_REPOSITORY, localPart = GET_APP_INFO)
	@ResponsePayload
	public GetAppInfoResponse handleGetAppInfoRequest(
			@RequestPayload GetAppInfoRequest request) throws D2fsException {
		
		GetAppInfoResponse response = new GetAppInfoResponse();
		try {	
			// The request's locale is the only input forwarded, and the service's result is stored
			// whole as the response's app info.
			response.setAppInfo(service.getAppInfo(request.getLocale()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}

}
