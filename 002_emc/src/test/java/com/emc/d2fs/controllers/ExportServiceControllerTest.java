/*
 * Posts to the /export routes and checks that the answers point at the export and download
 * servlets for the Projects folder of d2repo. Ids are read from the repository by path, so the
 * tests follow the data file instead of fixed ids.
 */
package com.emc.d2fs.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The export routes, through the started web application and the repository of the data file. */
class ExportServiceControllerTest {

	/**
	 * Carries a webAppURL besides the login, locale, uid and repository.
	 */
	private static final String CONTEXT = "{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\",\"uid\":\"tests\",\"webAppURL\":\"http://localhost/d2fs\","
			+ "\"repository\":{\"repositoryName\":\"d2repo\"}}";

	private static String projectsId() {
		return Broker.getDefault().getRepository("d2repo").getIdByPath("/Cabinet/Projects");
	}

	@Test
	void exportUrlGivesAUrlOfTheExportServlet() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/export/exportUrl", "{\"context\":" + CONTEXT + ",\"id\":\""
				+ projectsId() + "\",\"contentType\":\"Folder\",\"columnType\":\"default\",\"exportType\":\"xls\"}");
		assertEquals(200, response.statusCode(), response.body());
		// The export URL must name the ExportContent servlet and the folder id.
		assertTrue(response.body().contains("ExportContent") && response.body().contains(projectsId()), response.body());
	}

	private static String readmeId() {
		return Broker.getDefault().getRepository("d2repo").getIdByPath("/Cabinet/Projects/readme.txt");
	}

	@Test
	void exportFolderGivesTheDownloadOfTheDocumentInTheFolder() throws Exception {
		// native true with maxDocumentUrls 10 must yield a Download URL for readme.txt, the
		// document in Projects.
		HttpResponse<String> response = WebApp.postJson("/export/exportFolder", "{\"context\":" + CONTEXT + ",\"id\":\""
				+ projectsId() + "\",\"native\":true,\"maxDocumentUrls\":10}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("/servlet/Download?") && response.body().contains("\"id\":\"" + readmeId() + "\""), response.body());
	}

	@Test
	void exportFolderWithoutAMaxDocumentCountGivesTheDownloadOfTheDocumentInTheFolder() throws Exception {
		// The same request without maxDocumentUrls must give the same download.
		HttpResponse<String> response = WebApp.postJson("/export/exportFolder", "{\"context\":" + CONTEXT + ",\"id\":\""
				+ projectsId() + "\",\"native\":true}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("/servlet/Download?") && response.body().contains("\"id\":\"" + readmeId() + "\""), response.body());
	}
}
