package com.emc.d2fs.endpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The preference operations over SOAP, through the started web application. */
class PreferenceServiceEndpointTest {

	private static final String NS = "xmlns:ps=\"http://www.emc.com/d2fs/services/preference_service\"";

	private static final String CONTEXT =
			"<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\">"
			+ "<rep:repository xmlns:rep=\"http://www.emc.com/d2fs/models/repository\" repositoryName=\"d2repo\"/>"
			+ "</ctx:context>";

	@Test
	void getPreferenceReadsTheDefaultPreferences() throws Exception {
		HttpResponse<String> response = WebApp.soap("<ps:getPreferenceRequest " + NS + ">" + CONTEXT + "</ps:getPreferenceRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("formatDate=\"yyyy-MM-dd\"") && response.body().contains("contentViewMode=\"list\""),
				response.body());
	}
}
