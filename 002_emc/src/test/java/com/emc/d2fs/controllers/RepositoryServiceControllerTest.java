/*
 * Covers the repository, login and context routes with contexts built by context(login, password),
 * either wrapped in a "context" key or sent bare to /context/check. Most tests post JSON and look
 * for one substring; two use GET routes. The ticket test chains calls: it takes the ticket from
 * generateDMTicket and logs in with it as the password. Failed logins are checked only as some
 * status other than 200.
 */
package com.emc.d2fs.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The repository routes, through the started web application and the repository of the data file. */
class RepositoryServiceControllerTest {

	/**
	 * login and password are inserted without escaping, so they must hold no quote or backslash
	 * for the JSON to stay valid.
	 */
	private static String context(String login, String password) {
		return "{\"login\":\"" + login + "\",\"password\":\"" + password + "\",\"locale\":\"en\","
				+ "\"repository\":{\"repositoryName\":\"d2repo\"}}";
	}

	@Test
	void checkLoginAcceptsAUserOfTheRepository() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/repository/checkLogin", "{\"context\":" + context("jdoe", "jdoe") + "}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":true"), response.body());
	}

	@Test
	void checkLoginRefusesAWrongPassword() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/repository/checkLogin", "{\"context\":" + context("jdoe", "wrong") + "}");
		// Any status other than 200 passes, so the test does not fix which error a wrong password
		// gives.
		assertNotEquals(200, response.statusCode(), response.body());
	}

	@Test
	void getAllRepositoriesListsTheRepository() throws Exception {
		// Needs no context; the body is an empty object.
		HttpResponse<String> response = WebApp.postJson("/repository/getAllRepositories", "{}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"repositoryName\":\"d2repo\""), response.body());
	}

	@Test
	void getRepositoryFindsTheRepositoryOfTheId() throws Exception {
		// The id sent is the repository's name.
		HttpResponse<String> response = WebApp.postJson("/repository/getRepository", "{\"id\":\"d2repo\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"repositoryName\":\"d2repo\""), response.body());
	}

	@Test
	void getRepositoryByNameFindsTheRepository() throws Exception {
		// A GET with the repository name as the last path segment.
		HttpResponse<String> response = WebApp.get("/repository/d2repo");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"repositoryName\":\"d2repo\""), response.body());
	}

	@Test
	void repositoriesListsTheRepository() throws Exception {
		HttpResponse<String> response = WebApp.get("/repositories");
		assertEquals(200, response.statusCode(), response.body());
		// startsWith("[") requires a top-level JSON array rather than a wrapped object.
		assertTrue(response.body().startsWith("[") && response.body().contains("\"repositoryName\":\"d2repo\""), response.body());
	}

	@Test
	void contextCheckAcceptsAUserOfTheRepository() throws Exception {
		// Here the context is the whole body, not wrapped in a "context" key.
		HttpResponse<String> response = WebApp.postJson("/context/check", context("jdoe", "jdoe"));
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":true"), response.body());
	}

	@Test
	void getUserLoginNameGivesTheLoginOfTheSession() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/repository/getUserLoginName", "{\"context\":" + context("jdoe", "jdoe") + "}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"loginName\":\"jdoe\""), response.body());
	}

	@Test
	void getLogoutRedirectURLReadsTheOptions() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/repository/getLogoutRedirectURL", "{\"context\":" + context("jdoe", "jdoe") + "}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":\"/d2fs/logout\""), response.body());
	}

	@Test
	void generateDMTicketGivesATicketThatLogsIn() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/repository/generateDMTicket", "{\"context\":" + context("jdoe", "jdoe") + "}");
		assertEquals(200, response.statusCode(), response.body());
		// The ticket is captured up to the next quote, and its value entry must come before its
		// name entry.
		Matcher ticket = Pattern.compile("\"value\":\"([^\"]+)\",\"name\":\"ticket\"").matcher(response.body());
		assertTrue(ticket.find(), response.body());
		// The ticket stands in the password field, so this login succeeds only if the route
		// accepts tickets as passwords.
		HttpResponse<String> login = WebApp.postJson("/repository/checkLogin", "{\"context\":" + context("jdoe", ticket.group(1)) + "}");
		assertEquals(200, login.statusCode(), login.body());
		assertTrue(login.body().contains("\"result\":true"), login.body());
	}

	@Test
	void getNetworkLocationsFindsTheLocationOfTheAddress() throws Exception {
		// Sends only a client address, without a context.
		HttpResponse<String> response = WebApp.postJson("/repository/getNetworkLocations", "{\"clientIP\":\"127.0.0.1\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"id\":\"local\""), response.body());
	}

	@Test
	void getRepositoryNameFromIdNamesTheRepositoryOfAnObject() throws Exception {
		// The object id is fixed in the request rather than looked up.
		HttpResponse<String> response = WebApp.postJson("/repository/getRepositoryNameFromId",
				"{\"context\":" + context("jdoe", "jdoe") + ",\"id\":\"0c00000180000001\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"repositoryName\":\"d2repo\""), response.body());
	}
}
