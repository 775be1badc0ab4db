/*
 * Calls the taxonomy routes of the running web application on the Places and Regions taxonomies
 * and checks the results, partly through the ExportTaxonomy servlet. That servlet takes its id and
 * credentials as GET query parameters and returns CSV. The tests that change data compare that CSV
 * exactly: a byte order mark, then one line per path with ";" between levels and the default flag
 * last, each line ending in CRLF. Imports send a multipart body of a JSON request part and a file
 * part.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The taxonomy routes, through the started web application and the taxonomies "Places" and "Regions" of the data file. */
class TaxonomyServiceControllerTest {

	/**
	 * A jdoe context on d2repo, defined here rather than imported.
	 */
	private static final String CONTEXT = "{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\","
			+ "\"repository\":{\"repositoryName\":\"d2repo\"}}";

	@Test
	void exportWritesThePathsOfTheTaxonomy() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/taxonomy/export",
				"{\"context\":" + CONTEXT + ",\"taxonomyName\":\"Places\",\"format\":\"csv\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("France"), response.body());
		// The export is sent as a binary download.
		assertEquals("application/octet-stream", response.headers().firstValue("Content-Type").orElse(null));
		// Content-Length must equal the UTF-8 byte count of the body, not its character count, so
		// any multibyte character counts as several bytes.
		assertEquals(String.valueOf(response.body().getBytes(StandardCharsets.UTF_8).length),
				response.headers().firstValue("Content-Length").orElse(null));
	}

	@Test
	void operationChecksTheTaxonomy() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/taxonomy/operation",
				"{\"context\":" + CONTEXT + ",\"taxonomyName\":\"Places\"}");
		assertEquals(200, response.statusCode(), response.body());
		// Without a taxonomy_operation list, nothing is done and the result array is empty.
		assertTrue(response.body().contains("\"taxonomy_operation_result\":[]"), response.body());
	}

	@Test
	void operationsChangeThePathsThatExportTaxonomyGives() throws Exception {
		// Adds Asia, adds Asia/Japan as a default, and removes Europe in one call. No item may
		// report success false.
		HttpResponse<String> response = WebApp.postJson("/taxonomy/operation", "{\"context\":" + CONTEXT + ",\"taxonomyName\":\"Regions\","
				+ "\"taxonomy_operation\":[{\"action\":\"add\",\"path\":\"Asia\"},{\"action\":\"add\",\"path\":\"Asia/Japan\",\"is_default\":true},"
				+ "{\"action\":\"remove\",\"path\":\"Europe\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		assertFalse(response.body().contains("\"success\":false"), response.body());
		String taxonomyId = idOf("select r_object_id from d2_taxonomy where object_name = 'Regions'");
		// The taxonomy is exported as jdoe through the servlet, with the id found by DQL.
		response = WebApp.get("/servlet/ExportTaxonomy?id=" + taxonomyId + "&format=csv&uid=tests&_docbase=d2repo&_username=jdoe&_password=jdoe");
		assertEquals(200, response.statusCode(), response.body());
		// Europe is gone. Asia is not a default, and Asia/Japan is written as the levels
		// Asia;Japan with the flag true.
		assertEquals("\uFEFFAsia;false\r\nAsia;Japan;true\r\n", response.body());
	}

	@Test
	void operationOfAnotherActionIsNotPerformed() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/taxonomy/operation", "{\"context\":" + CONTEXT + ",\"taxonomyName\":\"Places\","
				+ "\"taxonomy_operation\":[{\"action\":\"rename\",\"path\":\"Europe\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		// An unknown action still returns 200. The failure is reported for that item as success
		// false with a message.
		assertTrue(response.body().contains("\"success\":false,\"message\":\"Unknown action rename\""), response.body());
	}

	@Test
	void importAddsTheUploadedPathsToTheTaxonomy() throws Exception {
		// a quick version is saved after each import: the first makes the taxonomy's archive, the second versions it
		for (String csv : new String[] { "Europe\r\n", "Asia\r\nAsia;Japan\r\n" }) {
			// The JSON request goes in the part named "request" and the CSV in the part named
			// "file". The separator ";" splits the levels.
			HttpResponse<String> response = WebApp.postMultipart("/taxonomy/import", "request", "{\"context\":" + CONTEXT
					+ ",\"taxonomyName\":\"Imported places\",\"format\":\"csv\",\"separator\":\";\"}", "file", "places.csv", csv);
			assertEquals(200, response.statusCode(), response.body());
			// A successful import returns an empty JSON object.
			assertEquals("{}", response.body());
		}
		// The id is read straight from the d2repo repository held by Broker, by type and
		// object_name.
		String taxonomyId = Broker.getDefault().getRepository("d2repo").findIds("d2_taxonomy", Map.of("object_name", "Imported places")).get(0);
		HttpResponse<String> response = WebApp.get("/servlet/ExportTaxonomy?id=" + taxonomyId + "&format=csv"
				+ "&uid=tests&_docbase=d2repo&_username=dmadmin&_password=dmadmin");
		assertEquals(200, response.statusCode(), response.body());
		// The export as dmadmin holds only the paths of the second file, both not default. Europe
		// from the first import is not in it.
		assertEquals("\uFEFFAsia;false\r\nAsia;Japan;false\r\n", response.body());
	}

	@Test
	void importWithoutTheRequestFieldFails() throws Exception {
		// The request part is left out, and the import must fail with 500.
		HttpResponse<String> response = WebApp.postMultipart("/taxonomy/import", null, null, "file", "places.csv", "Europe\r\n");
		assertEquals(500, response.statusCode(), response.body());
	}
}
