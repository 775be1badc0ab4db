/*
 * Maps repository and login endpoints onto IRepositoryService. Most handlers take a POST body,
 * pull out a context, id, client IP or SPN, and wrap the service result in a response object.
 * Three routes differ: a GET that reads the repository name from the URL, a GET on /repositories
 * that returns the bare list, and /context/check, which binds the whole body to a Context. The
 * only state is the injected service, so the handlers are independent of each other and of call
 * order.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IRepositoryService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.repository.Repository;
import com.emc.d2fs.services.repository_service.CheckLoginRequest;
import com.emc.d2fs.services.repository_service.CheckLoginResponse;
import com.emc.d2fs.services.repository_service.GenerateDMTicketRequest;
import com.emc.d2fs.services.repository_service.GenerateDMTicketResponse;
import com.emc.d2fs.services.repository_service.GetAllRepositoriesRequest;
import com.emc.d2fs.services.repository_service.GetAllRepositoriesResponse;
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
import com.emc.d2fs.services.repository_service.SetKrbWebAppSPNRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Every handler logs any exception from the service and rethrows only a D2fsException. Any other
 * exception is swallowed, and the handler returns what it has built, null, or nothing.
 */
@Controller
public class RepositoryServiceController extends AbstractController {
	private static final String NS_URI_REPOSITORY = "/repository";

	private static final String GET_REPOSITORY = NS_URI_REPOSITORY + "/getRepository";
	/**
	 * A GET to any single segment under /repository lands on this pattern, including names such as
	 * getRepository or checkLogin. Those literal routes accept only POST, so they do not match a
	 * GET.
	 */
	private static final String GET_REPO_BY_NAME = NS_URI_REPOSITORY + "/{repo_name}";
	private static final String GET_ALL_REPOSITORIES = NS_URI_REPOSITORY + "/getAllRepositories";
	private static final String GET_NETWORK_LOCATIONS = NS_URI_REPOSITORY + "/getNetworkLocations";
	/**
	 * Outside the /repository prefix; handleGetRepositories answers it.
	 */
	private static final String GET_ALL = "/repositories";
	private static final String CHECK_LOGIN = NS_URI_REPOSITORY + "/checkLogin";
	private static final String GET_USER_LOGIN_NAME = NS_URI_REPOSITORY + "/getUserLoginName";
	private static final String SET_KRB_WEB_APP_SPN = NS_URI_REPOSITORY + "/setKrbWebAppSPN";
	private static final String GET_LOGOUT_REDIRECT_URL = NS_URI_REPOSITORY + "/getLogoutRedirectURL";
	private static final String GENERATE_DM_TICKET = NS_URI_REPOSITORY + "/generateDMTicket";
	private static final String GET_REPONAME_FROM_ID = NS_URI_REPOSITORY + "/getRepositoryNameFromId";


	/**
	 * Also outside the /repository prefix; its handler binds the body to a bare Context rather
	 * than a request wrapper.
	 */
	private static final String CHECK = "/context/check";

	private final IRepositoryService service;

	@Autowired
	public RepositoryServiceController(IRepositoryService repositoryService) {
		this.service = repositoryService;
	}

	/**
	 * Looks the repository up by the body's id alone; unlike most handlers here, no context is
	 * passed.
	 */
	@RequestMapping(value = GET_REPOSITORY, method = RequestMethod.POST)
	@ResponseBody
	public GetRepositoryResponse handleGetRepositoryRequest(@RequestBody GetRepositoryRequest input)
			throws D2fsException {

		GetRepositoryResponse result = new GetRepositoryResponse();

		try {
			result.setRepository(this.service.getRepository(input.getId()));
		} catch(Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException)e);
			}
		}

		return result;
	}

	/**
	 * No request fields are read, so the body only has to deserialize. The service's list is
	 * copied into the response list.
	 */
	@RequestMapping(value = GET_ALL_REPOSITORIES, method = RequestMethod.POST)
	@ResponseBody
	public GetAllRepositoriesResponse handleGetAllRepositoriesRequest(@RequestBody GetAllRepositoriesRequest input)
			throws D2fsException {

		GetAllRepositoriesResponse result = new GetAllRepositoriesResponse();

		try {
			result.getRepositories().addAll(this.service.getRepositories());
		} catch(Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException)e);
			}
		}

		return result;
	}

	@RequestMapping(value = GET_NETWORK_LOCATIONS, method = RequestMethod.POST)
	@ResponseBody
	public GetNetworkLocationsResponse handleGetNetworkLocationsRequest(@RequestBody GetNetworkLocationsRequest input)
			throws D2fsException {

		GetNetworkLocationsResponse result = new GetNetworkLocationsResponse();

		try {
			// Uses the client IP sent in the body, not the address of the HTTP connection.
			result.getNetworkLocations().addAll(this.service.getNetworkLocations(input.getClientIP()));
		} catch(Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException)e);
			}
		}

		return result;
	}

	/**
	 * Makes the same service call as the /context/check handler. The two differ only in how the
	 * Context arrives: wrapped in CheckLoginRequest here, as the whole body there.
	 */
	@RequestMapping(value = CHECK_LOGIN, method = RequestMethod.POST)
	@ResponseBody
	public CheckLoginResponse handleCheckLoginRequest(@RequestBody CheckLoginRequest input)
			throws D2fsException {

		CheckLoginResponse result = new CheckLoginResponse();

		try {
			result.setResult(this.service.checkLogin(input.getContext()));
		}
		catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException)e);
			}
		}

		return result;
	}

	@RequestMapping(value = GET_USER_LOGIN_NAME, method = RequestMethod.POST)
	@ResponseBody
	public GetUserLoginNameResponse handleGetUserLoginNameRequest(@RequestBody GetUserLoginNameRequest input)
			throws D2fsException {

		GetUserLoginNameResponse result = new GetUserLoginNameResponse();

		try {
			result.setLoginName(this.service.getUserLoginName(input.getContext()));
		}
		catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException)e);
			}
		}

		return result;
	}

	@RequestMapping(value = GET_LOGOUT_REDIRECT_URL, method = RequestMethod.POST)
	@ResponseBody
	public GetLogoutRedirectURLResponse handleGetLogoutRedirectURLRequest(@RequestBody GetLogoutRedirectURLRequest input)
			throws D2fsException {

		GetLogoutRedirectURLResponse result = new GetLogoutRedirectURLResponse();

		try {
			result.setResult(this.service.getLogoutRedirectURL(input.getContext()));
		}
		catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException)e);
			}
		}

		return result;
	}



	/**
	 * The path segment goes to the same getRepository call that the POST handler feeds with a body
	 * id, so both reach the service as the same argument.
	 */
	@RequestMapping(value = GET_REPO_BY_NAME, method = RequestMethod.GET)
	@ResponseBody
	public GetRepositoryResponse handleGetRepositoryByName(@PathVariable("repo_name") String id)
			throws D2fsException {

		GetRepositoryResponse result = new GetRepositoryResponse();

		try {
			result.setRepository(this.service.getRepository(id));
		} catch(Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException)e);
			}
		}

		return result;
	}

	/**
	 * Returns the service list itself rather than wrapping it, so the JSON body is a plain array.
	 */
	@RequestMapping(value = GET_ALL, method = RequestMethod.GET)
	@ResponseBody
	public List<Repository> handleGetRepositories()
			throws D2fsException {

			try {
				return this.service.getRepositories();
			} catch(Exception e) {
				LOG.error("{}", e);
				if (e instanceof D2fsException) {
					throw ((D2fsException)e);
				}
				// A swallowed failure other than D2fsException yields null instead of a list.
				return null;
			}
		}

	/**
	 * Overloads handleCheckLoginRequest with a Context parameter; Spring tells the two apart by
	 * route, not by name.
	 */
	@RequestMapping(value = CHECK, method = RequestMethod.POST)
	@ResponseBody
	public CheckLoginResponse handleCheckLoginRequest(@RequestBody Context context)
			throws D2fsException {

		CheckLoginResponse result = new CheckLoginResponse();

		try {
			result.setResult(this.service.checkLogin(context));
		} catch(Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException)e);
			}
		}

		return result;
	}

	/**
	 * Sends only the SPN, with no context. Failures other than D2fsException are swallowed, so the
	 * request completes normally even when the SPN was not set.
	 */
	@RequestMapping(value = SET_KRB_WEB_APP_SPN, method = RequestMethod.POST)
	@ResponseBody
	public void handleSetKrbWebAppSPNRequest(@RequestBody SetKrbWebAppSPNRequest input)
			throws D2fsException {

		try {
			this.service.setKrbWebAppSPN(input.getSPN());
		} catch(Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException)e);
			}
		}
	}

	@RequestMapping(value = GENERATE_DM_TICKET, method = RequestMethod.POST)
	@ResponseBody
	public GenerateDMTicketResponse handleGenerateDMTicketRequest(@RequestBody GenerateDMTicketRequest input)
			throws D2fsException {

		GenerateDMTicketResponse result = new GenerateDMTicketResponse();

		try {
			// The ticket comes back as attributes appended to the response list, which stays empty
			// after a swallowed failure.
			result.getAttributes().addAll(this.service.generateDMTicket(input.getContext()));
		}
		catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException)e);
			}
		}

		return result;
	}
	
	/**
	 * Passes both the context and the id, whereas handleGetRepositoryRequest passes only an id.
	 */
	@RequestMapping(value = GET_REPONAME_FROM_ID, method = RequestMethod.POST)
	@ResponseBody
	public GetRepositoryNameFromIdResponse getRepositoryNameFromId(@RequestBody GetRepositoryNameFromIdRequest input)
			throws D2fsException {

		GetRepositoryNameFromIdResponse result = new GetRepositoryNameFromIdResponse();

		try {
			result.setRepositoryName(this.service.getRepositoryNameFromId(input.getContext(), input.getId()));
		}
		catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException)e);
			}
		}

		return result;
	}
}
