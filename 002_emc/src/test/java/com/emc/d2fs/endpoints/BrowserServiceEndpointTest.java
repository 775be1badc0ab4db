/*
 * Lists the folder children of one cabinet through the browser SOAP operation and checks that two
 * known folder labels appear.
 */
package com.emc.d2fs.endpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The browser operations over SOAP, over the cabinets and folders of the data file. */
class BrowserServiceEndpointTest {

	private static final String NS = "xmlns:bs=\"http://www.emc.com/d2fs/services/browser_service\" "
			+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\"";

	/**
	 * Same text as the shared context in ContentServiceEndpointTest, held here as a separate copy.
	 */
	private static final String CONTEXT =
			"<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\">"
			+ "<rep:repository xmlns:rep=\"http://www.emc.com/d2fs/models/repository\" repositoryName=\"d2repo\"/>"
			+ "</ctx:context>";

	@Test
	void getBrowserContentListsTheFoldersOfTheCabinet() throws Exception {
		// The cabinet is named by a fixed object id rather than looked up by DQL, so the test
		// depends on the data keeping that id; checkChildren is sent as true.
		HttpResponse<String> response = WebApp.soap("<bs:getBrowserContentRequest " + NS
				+ " c:id=\"0c00000180000008\" contentTypeName=\"Folder\" checkChildren=\"true\">" + CONTEXT + "</bs:getBrowserContentRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("label=\"Projects\"") && response.body().contains("label=\"Reports\""), response.body());
	}
}
