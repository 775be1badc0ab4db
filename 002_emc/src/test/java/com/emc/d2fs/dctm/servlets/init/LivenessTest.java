/*
 * Checks that the Liveness servlet answers a GET with status 200 and an empty body.
 */
package com.emc.d2fs.dctm.servlets.init;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class LivenessTest {

	@Test
	void probeAnswersOkWithNoBody() throws Exception {
		HttpResponse<String> response = WebApp.get("/servlet/Liveness");
		assertEquals(200, response.statusCode());
		assertEquals("", response.body());
	}
}
