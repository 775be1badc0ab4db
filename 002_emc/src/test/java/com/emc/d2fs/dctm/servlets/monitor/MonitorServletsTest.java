package com.emc.d2fs.dctm.servlets.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The monitor servlet, through the started web application. */
class MonitorServletsTest {

	@Test
	void controlStatusGivesTheStateOfTheLoadAtStart() throws Exception {
		// Called with _internal=true and no login; the state must be OK whatever the order in
		// which the other tests ran.
		HttpResponse<String> response = WebApp.get("/servlet/ControlStatus?_internal=true");
		assertEquals(200, response.statusCode(), response.body());
		// ALL after the load at start, PARTIAL once a dictionary or taxonomy import of another test has run
		assertTrue(response.body().matches("(?s).*<state>OK</state><type>(ALL|PARTIAL)</type>.*"), response.body());
	}
}
