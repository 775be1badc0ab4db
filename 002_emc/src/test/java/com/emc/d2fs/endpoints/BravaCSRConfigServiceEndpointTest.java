/*
 * Asks the viewer configuration SOAP operation for the page count of readme.txt, whose id is found
 * by DQL, and checks that the reply reports two pages.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The viewer configuration operations over SOAP, through the started web application. */
class BravaCSRConfigServiceEndpointTest {

	@Test
	void getTotalPageCountReadsThePageCountOfTheContent() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// The document id goes in the c:id attribute of the common-model namespace, not in a child
		// element.
		HttpResponse<String> response = WebApp.soap("<g:getTotalPageCountRequest xmlns:g=\"http://www.emc.com/d2fs/services/bravacsr_config_service\" "
				+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\" c:id=\"" + readme + "\">" + CONTEXT + "</g:getTotalPageCountRequest>");
		// The response body serves as the failure message of both asserts.
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("totalPageCount=\"2\""), response.body());
	}
}
