package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The delegation routes, through the started web application. */
class DelegationServiceControllerTest {

	@Test
	void applyDelegationWithoutIdIsAnsweredByTheService() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/delegation/applyDelegation", "{\"context\":" + CONTEXT + "}");
		assertEquals(500, response.statusCode(), response.body());
		assertTrue(response.body().contains("D2fsException"), response.body());
	}
}
