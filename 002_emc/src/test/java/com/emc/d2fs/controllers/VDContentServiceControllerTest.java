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

	@Test
	void pathRoutesBindTheirVariablesForTheService() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/vdcontent/getDialogForOperation/" + readmeId() + "/" + readmeId()
				+ "/remove_component", CONTEXT);
		assertEquals(200, response.statusCode(), response.body());
		for (String route : new String[] { "addVDContent/notanid/-1/notanid", "moveVDContent/notanid/notanid/notanid/1/0",
				"removeVDContent/notanid/0", "setVDChildBindingVersions/notanid/notanid/CURRENT",
				"insertVDInherited/notanid/Chapter%20template/notanid/false", "replaceVDContent/notanid/0/notanid" }) {
			response = WebApp.postJson("/vdcontent/" + route, CONTEXT);
			assertTrue(response.body().contains("D2fsException") && response.body().contains("notanid"), route + ": " + response.body());
		}
	}
}
