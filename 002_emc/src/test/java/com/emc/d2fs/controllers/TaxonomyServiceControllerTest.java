package com.emc.d2fs.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The taxonomy routes, through the started web application and the taxonomy "Places" of the data file. */
class TaxonomyServiceControllerTest {

	private static final String CONTEXT = "{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\","
			+ "\"repository\":{\"repositoryName\":\"d2repo\"}}";

	@Test
	void exportWritesThePathsOfTheTaxonomy() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/taxonomy/export",
				"{\"context\":" + CONTEXT + ",\"taxonomyName\":\"Places\",\"format\":\"csv\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("France"), response.body());
	}

	@Test
	void operationChecksTheTaxonomy() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/taxonomy/operation",
				"{\"context\":" + CONTEXT + ",\"taxonomyName\":\"Places\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"taxonomy_operation_result\":[]"), response.body());
	}
}
