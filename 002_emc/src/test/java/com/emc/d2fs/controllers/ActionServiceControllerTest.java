/*
 * Posts a plugin action to the running web application with the shared test context, naming the
 * service and the method as typed attributes. It checks that the call succeeds and that the answer
 * carries the user's default folder. The response body is used as the failure message so that a
 * wrong answer shows in the report.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The plugin action route, through the started web application and the users of the data file. */
class ActionServiceControllerTest {

	@Test
	void handlePluginActionGivesTheDefaultFolderOfTheUser() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/action/handlePluginAction", "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ "{\"name\":\"eService\",\"type\":\"2\",\"value\":\"UserInfosAction\"},"
				+ "{\"name\":\"eMethod\",\"type\":\"2\",\"value\":\"getUserDefaultFolder\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		// The check matches raw JSON text, so the order value-then-name and the absence of spaces
		// must hold exactly.
		assertTrue(response.body().contains("\"value\":\"/Cabinet/Projects\",\"name\":\"default_folder\""), response.body());
	}
}
