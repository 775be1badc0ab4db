package com.emc.d2fs.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The virtual document routes, through the started web application and the repository of the data file. */
class VDContentServiceControllerTest {

	private static final String CONTEXT = "{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\","
			+ "\"repository\":{\"repositoryName\":\"d2repo\"}}";

	private static String readmeId() {
		return Broker.getDefault().getRepository("d2repo").getIdByPath("/Cabinet/Projects/readme.txt");
	}

	@Test
	void getVDContentGivesTheNodeOfADocument() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/vdcontent/getVDContent",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readmeId() + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("readme.txt"), response.body());
	}
}
