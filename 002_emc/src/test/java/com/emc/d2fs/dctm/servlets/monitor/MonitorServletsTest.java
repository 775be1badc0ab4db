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
		HttpResponse<String> response = WebApp.get("/servlet/ControlStatus?_internal=true");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("<state>OK</state><type>ALL</type>"), response.body());
	}
}
