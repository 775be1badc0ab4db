package com.emc.d2fs.endpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The x3config operations over SOAP, reading jdoe's portal preferences of the data file. */
class X3ConfigServiceEndpointTest {

	private static final String NS = "xmlns:xs=\"http://www.emc.com/d2fs/services/x3config_service\"";

	private static final String CONTEXT =
			"<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\">"
			+ "<rep:repository xmlns:rep=\"http://www.emc.com/d2fs/models/repository\" repositoryName=\"d2repo\"/>"
			+ "</ctx:context>";

	@Test
	void getPortalRowHeightReadsThePreferences() throws Exception {
		HttpResponse<String> response = WebApp.soap("<xs:getPortalRowHeightRequest " + NS + ">" + CONTEXT + "</xs:getPortalRowHeightRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("portalRowHeight>300</"), response.body());
	}
}
