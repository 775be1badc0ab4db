/*
 * Tests the destroy routes: handleDestroy must remove destroy-me.txt, after which a DQL query by
 * name must no longer return its id; handleIsDialogRequired must answer result true for
 * readme.txt.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The destroy routes, on a document of the tests' own cabinet /ContentTests of the data file. */
class DestroyServiceControllerTest {

	@Test
	void handleDestroyDestroysTheDocument() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'destroy-me.txt'");
		// The base URL is taken from the request URI of a GET to /, with its trailing slash cut
		// off so that adding "/destroy/…" gives no double slash.
		String base = WebApp.get("/").uri().toString().replaceAll("/$", "");
		// A DELETE with a JSON body is built through method("DELETE", …), since
		// HttpRequest.Builder.DELETE() takes no body.
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + "/destroy/handleDestroy"))
				.header("Content-Type", "application/json")
				.method("DELETE", HttpRequest.BodyPublishers.ofString("{\"context\":" + CONTEXT + ",\"id\":\"" + document + "\"}")).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"isDestroyed\":true"), response.body());
		HttpResponse<String> left = WebApp.postJson("/content/getDQLContent", "{\"context\":" + CONTEXT
				+ ",\"dql\":\"select r_object_id from dm_document where object_name = 'destroy-me.txt'\"}");
		// The reply alone is not trusted; the repository is queried again for the name.
		assertFalse(left.body().contains(document), left.body());
	}

	@Test
	void handleIsDialogRequiredAsksForTheDocumentsOfTheDataFile() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/destroy/handleIsDialogRequired", "{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":true"), response.body());
	}
}
