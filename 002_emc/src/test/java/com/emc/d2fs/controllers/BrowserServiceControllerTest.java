/*
 * Exercises the browser routes in two forms: named routes that take a JSON request with id,
 * contentTypeName and checkChildren, and path routes such as /browser/Folder/<id>/true whose body
 * is the bare context. It logs in with its own CONTEXT rather than the shared one. Each folder
 * listing goes through assertListsTheFoldersOfCabinet, so every listing route is expected to give
 * the same children, Projects and Reports, of the cabinet.
 */
package com.emc.d2fs.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The browser routes, over the cabinets and folders of the data file. */
class BrowserServiceControllerTest {

	/**
	 * A bare context object: the named routes wrap it under "context", while the path routes post
	 * it as the whole body.
	 */
	private static final String CONTEXT = "{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\","
			+ "\"repository\":{\"repositoryName\":\"d2repo\"}}";

	/** The cabinet /Cabinet of the data file. */
	private static final String CABINET_ID = "0c00000180000008";

	/**
	 * Checks only that both labels occur, so child order and extra children do not matter.
	 */
	private static void assertListsTheFoldersOfCabinet(HttpResponse<String> response) {
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"label\":\"Projects\"") && response.body().contains("\"label\":\"Reports\""),
				response.body());
	}

	@Test
	void getBrowserContentListsTheCabinetsOfTheRepository() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/browser/getBrowserContent",
				"{\"context\":" + CONTEXT + ",\"id\":\"d2repo\",\"contentTypeName\":\"Repository\",\"checkChildren\":\"true\"}");
		assertEquals(200, response.statusCode(), response.body());
		// The id and the label must be adjacent and in this order, so the field order of the reply
		// matters here.
		assertTrue(response.body().contains("\"id\":\"" + CABINET_ID + "\",\"label\":\"Cabinet\""), response.body());
	}

	@Test
	void getTreeContentListsTheFoldersOfAFolder() throws Exception {
		assertListsTheFoldersOfCabinet(WebApp.postJson("/browser/getTreeContent",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + CABINET_ID + "\",\"contentTypeName\":\"Folder\",\"checkChildren\":\"true\"}"));
	}

	@Test
	void contentByTypeListsTheCabinetsOfTheRepository() throws Exception {
		// The type and checkChildren flag travel in the path; with no id, the repository's
		// cabinets are listed.
		HttpResponse<String> response = WebApp.postJson("/browser/Repository/true", CONTEXT);
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"label\":\"Cabinet\""), response.body());
	}

	@Test
	void contentByIdListsTheFoldersOfAFolder() throws Exception {
		// Same listing as getTreeContent, with type, id and flag taken from the path.
		assertListsTheFoldersOfCabinet(WebApp.postJson("/browser/Folder/" + CABINET_ID + "/true", CONTEXT));
	}

	@Test
	void getFilteredBrowserContentListsTheFoldersOfAFolder() throws Exception {
		assertListsTheFoldersOfCabinet(WebApp.postJson("/browser/getFilteredBrowserContent",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + CABINET_ID + "\",\"contentTypeName\":\"Folder\",\"checkChildren\":\"true\"}"));
	}

	@Test
	void getBrowserFacetContentListsTheFoldersOfAFolder() throws Exception {
		assertListsTheFoldersOfCabinet(WebApp.postJson("/browser/getBrowserFacetContent",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + CABINET_ID + "\",\"contentTypeName\":\"Folder\",\"checkChildren\":\"true\"}"));
	}
}
