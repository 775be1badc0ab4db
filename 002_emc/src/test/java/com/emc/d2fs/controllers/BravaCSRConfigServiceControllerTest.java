/*
 * Checks that /bravacsr_config_service/getTotalPageCount answers for readme.txt, found by a DQL
 * query through the shared idOf, with exactly its page count.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The viewer configuration routes, through the started web application and the repository of the data file. */
class BravaCSRConfigServiceControllerTest {

	@Test
	void getTotalPageCountReadsThePageCountOfTheContent() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/bravacsr_config_service/getTotalPageCount",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		// Exact equality, so an extra field or whitespace in the reply fails; 2 is the page count
		// the test expects for readme.txt.
		assertEquals("{\"totalPageCount\":2}", response.body());
	}
}
