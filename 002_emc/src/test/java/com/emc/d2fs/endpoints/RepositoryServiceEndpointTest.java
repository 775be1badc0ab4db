/*
 * Calls each repository service operation over SOAP and checks one fragment of each XML reply.
 * Most operations take jdoe's context. getRepository takes only an id attribute,
 * getNetworkLocations and getAppInfo take only a body element, and getAllRepositories takes
 * nothing. The checks are substring matches on the raw body, so the attribute order and value text
 * of the reply must match exactly.
 */
package com.emc.d2fs.endpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The repository operations over SOAP, through the started web application. */
class RepositoryServiceEndpointTest {

	/**
	 * rs is the repository service namespace; c is the common models namespace, used for the c:id
	 * attribute.
	 */
	private static final String NS = "xmlns:rs=\"http://www.emc.com/d2fs/services/repository_service\" "
			+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\"";

	private static final String CONTEXT =
			"<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\">"
			+ "<rep:repository xmlns:rep=\"http://www.emc.com/d2fs/models/repository\" repositoryName=\"d2repo\"/>"
			+ "</ctx:context>";

	@Test
	void checkLoginAnswersTrueForAUserOfTheRepository() throws Exception {
		HttpResponse<String> response = WebApp.soap("<rs:checkLoginRequest " + NS + ">" + CONTEXT + "</rs:checkLoginRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// ">true<" matches any element whose text is true, so the response element name is checked
		// as well.
		assertTrue(response.body().contains("checkLoginResponse") && response.body().contains(">true<"), response.body());
	}

	@Test
	void getRepositoryFindsTheRepositoryOfTheId() throws Exception {
		// The repository name itself goes in c:id, and no context is sent; the reply must name
		// d2repo.
		HttpResponse<String> response = WebApp.soap("<rs:getRepositoryRequest " + NS + " c:id=\"d2repo\"/>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("repositoryName=\"d2repo\""), response.body());
	}

	@Test
	void getAllRepositoriesListsTheRepository() throws Exception {
		// An empty request element with no context still has to list d2repo.
		HttpResponse<String> response = WebApp.soap("<rs:getAllRepositoriesRequest " + NS + "/>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("repositoryName=\"d2repo\""), response.body());
	}

	@Test
	void getUserLoginNameGivesTheLoginOfTheSession() throws Exception {
		HttpResponse<String> response = WebApp.soap("<rs:getUserLoginNameRequest " + NS + ">" + CONTEXT + "</rs:getUserLoginNameRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// The login is matched as element text; it must equal the login jdoe sent in CONTEXT.
		assertTrue(response.body().contains(">jdoe</"), response.body());
	}

	@Test
	void getLogoutRedirectURLReadsTheOptions() throws Exception {
		HttpResponse<String> response = WebApp.soap("<rs:getLogoutRedirectURLRequest " + NS + ">" + CONTEXT + "</rs:getLogoutRedirectURLRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// The expected value is a relative path, matched as the text of an element.
		assertTrue(response.body().contains(">/d2fs/logout</"), response.body());
	}

	@Test
	void generateDMTicketGivesATicket() throws Exception {
		HttpResponse<String> response = WebApp.soap("<rs:generateDMTicketRequest " + NS + ">" + CONTEXT + "</rs:generateDMTicketRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// Only the DM_TICKET= prefix of the ticket is checked, along with the attribute's name and
		// type, so any ticket text after the prefix passes.
		assertTrue(response.body().contains("name=\"ticket\" type=\"2\">DM_TICKET="), response.body());
	}

	@Test
	void getNetworkLocationsFindsTheLocationOfTheAddress() throws Exception {
		// The address travels as the clientIP element. The reply must hold a location whose id is
		// local.
		HttpResponse<String> response = WebApp.soap("<rs:getNetworkLocationsRequest " + NS + "><rs:clientIP>127.0.0.1</rs:clientIP></rs:getNetworkLocationsRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("id=\"local\""), response.body());
	}

	@Test
	void getRepositoryNameFromIdNamesTheRepositoryOfAnObject() throws Exception {
		// The object id is given in c:id, and the reply must name the repository that holds it as
		// element text.
		HttpResponse<String> response = WebApp.soap("<rs:getRepositoryNameFromIdRequest " + NS + " c:id=\"0c00000180000001\">" + CONTEXT + "</rs:getRepositoryNameFromIdRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains(">d2repo</"), response.body());
	}

	@Test
	void getAppInfoListsTheApplicationsOfTheRepository() throws Exception {
		// getAppInfo takes only a locale, with no login context.
		HttpResponse<String> response = WebApp.soap("<rs:getAppInfoRequest " + NS + "><rs:locale>en</rs:locale></rs:getAppInfoRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("repositoryName=\"d2repo\""), response.body());
		// Checks both the repository's default application name and an application entry labelled
		// Documents with that same name.
		assertTrue(response.body().contains("default_application_name=\"d2\"")
				&& response.body().contains("applicationLabel=\"Documents\" applicationName=\"d2\""), response.body());
	}
}
