/*
 * Checks that /command/isCommandAllowed, given the shared context, the command open and an empty
 * attribute list, answers commandAllowed true from the options of the data file.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The command route, through the started web application and the options of the data file. */
class CommandServiceControllerTest {

	@Test
	void isCommandAllowedAcceptsACommandOfTheOptions() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/command/isCommandAllowed", "{\"context\":" + CONTEXT + ",\"command\":\"open\",\"attribute\":[]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"commandAllowed\":true"), response.body());
	}
}
