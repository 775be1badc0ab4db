package com.emc.d2fs.endpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The virtual document operations over SOAP, through the started web application. */
class VDContentServiceEndpointTest {

	private static final String NS = "xmlns:s=\"http://www.emc.com/d2fs/services/vdcontent_service\" "
			+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\"";

	private static final String CONTEXT =
			"<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\">"
			+ "<rep:repository xmlns:rep=\"http://www.emc.com/d2fs/models/repository\" repositoryName=\"d2repo\"/>"
			+ "</ctx:context>";

	private static String readmeId() {
		return Broker.getDefault().getRepository("d2repo").getIdByPath("/Cabinet/Projects/readme.txt");
	}

	@Test
	void getVDContentGivesTheNodeOfADocument() throws Exception {
		HttpResponse<String> response = WebApp.soap("<s:getVDContentRequest " + NS + " c:id=\"" + readmeId() + "\">" + CONTEXT + "</s:getVDContentRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("readme.txt"), response.body());
	}
}
