/*
 * Calls the plugin action SOAP operation with the shared jdoe context and two string attributes,
 * eService and eMethod. It checks that the reply holds a default_folder attribute carrying the
 * expected cabinet path.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The plugin action operation over SOAP, through the started web application. */
class ActionServiceEndpointTest {

	@Test
	void handlePluginActionGivesTheDefaultFolderOfTheUser() throws Exception {
		// The request body is the operation element, then the shared context, then the attribute
		// elements in that order.
		HttpResponse<String> response = WebApp.soap("<as:handlePluginActionRequest xmlns:as=\"http://www.emc.com/d2fs/services/action_service\" "
				+ "xmlns:a=\"http://www.emc.com/d2fs/models/attribute\">" + CONTEXT
				+ "<a:attribute name=\"eService\" type=\"2\">UserInfosAction</a:attribute>"
				+ "<a:attribute name=\"eMethod\" type=\"2\">getUserDefaultFolder</a:attribute>"
				+ "</as:handlePluginActionRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// The attribute name and the path are checked separately, so the markup between them does
		// not matter.
		assertTrue(response.body().contains("name=\"default_folder\"") && response.body().contains(">/Cabinet/Projects<"), response.body());
	}
}
