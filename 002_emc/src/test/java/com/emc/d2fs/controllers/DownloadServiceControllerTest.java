/*
 * Checks the download-related routes by posting JSON through WebApp.postJson and asserting on the
 * HTTP status and on substrings of the reply. Every request except the last sends the same context
 * object and the id of /Cabinet/Projects/readme.txt. That id is looked up in the d2repo repository
 * through Broker each time it is needed, so the tests follow whatever id the data file gives the
 * document. Each assertion passes the body as its failure message, so a failing test shows what
 * the route answered.
 */
package com.emc.d2fs.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The download routes, through the started web application and the repository of the data file. */
class DownloadServiceControllerTest {

	/**
	 * A bare context object, without the outer "context" key, so that each test can splice it into
	 * its own request body next to its own fields.
	 */
	private static final String CONTEXT = "{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\",\"uid\":\"tests\","
			+ "\"repository\":{\"repositoryName\":\"d2repo\"}}";

	/**
	 * Looks the id up by path on every call. If the path is missing, getIdByPath yields null (the
	 * move tests assert exactly that), and the concatenated request would then carry the text
	 * null.
	 */
	private static String readmeId() {
		return Broker.getDefault().getRepository("d2repo").getIdByPath("/Cabinet/Projects/readme.txt");
	}

	@Test
	void getDownloadUrlsGivesAUrlOfTheDownloadServlet() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/download/getDownloadUrls",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readmeId() + "\",\"baseUrl\":\"http://localhost/d2fs\"}");
		assertEquals(200, response.statusCode(), response.body());
		// Both the servlet path and the document id must appear, so the URL has to name the very
		// document that was asked for.
		assertTrue(response.body().contains("servlet/Download") && response.body().contains(readmeId()), response.body());
	}

	@Test
	void getFileInfoDescribesTheContentOfTheDocument() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/download/getFileInfo",
				"{\"context\":" + CONTEXT + ",\"objectId\":\"" + readmeId() + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		// Only the word readme is required, so any reply that mentions the document's name passes.
		assertTrue(response.body().contains("readme"), response.body());
	}

	@Test
	void getDispatchDownloadUrlGivesAUrlOfTheDispatchServlet() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/download/getDispatchDownloadUrl",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readmeId() + "\",\"baseUrl\":\"http://localhost/d2fs\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("DispatchDownload"), response.body());
	}

	@Test
	void getObjectsDownloadUrlsGivesAUrlForEachObject() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/download/getObjectsDownloadUrls",
				"{\"context\":" + CONTEXT + ",\"objectIds\":[\"" + readmeId() + "\"],\"baseUrl\":\"http://localhost/d2fs\"}");
		assertEquals(200, response.statusCode(), response.body());
		// The objectId entry is matched exactly, with its quotes, so the reply must hold one entry
		// keyed by the requested id. The trailing ? requires a query string after the servlet
		// path.
		assertTrue(response.body().contains("\"objectId\":\"" + readmeId() + "\"") && response.body().contains("servlet/Download?"), response.body());
	}

	@Test
	void getDownloadFileDetailsDescribesTheFileAndItsUrl() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/download/getDownloadFileDetails",
				"{\"context\":" + CONTEXT + ",\"ids\":[\"" + readmeId() + "\"],\"baseUrl\":\"http://localhost/d2fs\"}");
		assertEquals(200, response.statusCode(), response.body());
		// All three substrings must appear. The value entry is matched as the quoted string "36",
		// so a reply that wrote the same value as an unquoted number would fail.
		assertTrue(response.body().contains("\"name\":\"readme.txt\"") && response.body().contains("\"value\":\"36\"")
				&& response.body().contains("servlet/Download?"), response.body());
	}

	@Test
	void getUploadUrlsGivesAUrlOfTheSetFileServlet() throws Exception {
		// pageNumber is sent as a string, "0", not as a number.
		HttpResponse<String> response = WebApp.postJson("/download/getUploadUrls", "{\"context\":" + CONTEXT + ",\"objectId\":\"" + readmeId()
				+ "\",\"pageNumber\":\"0\",\"formatName\":\"crtext\",\"eventName\":\"d2_import\",\"baseUrl\":\"http://localhost/d2fs\"}");
		assertEquals(200, response.statusCode(), response.body());
		// format=crtext checks that the requested formatName is carried into the query string of
		// the upload URL.
		assertTrue(response.body().contains("servlet/SetFile?") && response.body().contains("format=crtext"), response.body());
	}

	@Test
	void getCheckinUrlsGivesAUrlOfTheCheckinServlet() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/download/getCheckinUrls", "{\"context\":" + CONTEXT + ",\"objectId\":\"" + readmeId()
				+ "\",\"pageNumber\":\"0\",\"formatName\":\"crtext\",\"eventName\":\"d2_checkin\",\"baseUrl\":\"http://localhost/d2fs\"}");
		assertEquals(200, response.statusCode(), response.body());
		// The checkin URL must carry the document as an id= parameter, unlike the upload test,
		// which checks the format instead.
		assertTrue(response.body().contains("servlet/Checkin?") && response.body().contains("id=" + readmeId()), response.body());
	}

	@Test
	void canPrintControlledViewAllowsTheDocumentWithoutControlledView() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/download/canPrintControlledView",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readmeId() + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		// The readme document has no controlled view, so printing is expected to be allowed.
		assertTrue(response.body().contains("\"result\":true"), response.body());
	}

	@Test
	void getImportStructureUrlsGivesAUrlOfTheImportStructureServlet() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/download/getImportStructureUrls", "{\"context\":" + CONTEXT + ",\"masterId\":\""
				+ readmeId() + "\",\"folderPath\":\"imp\",\"baseUrl\":\"http://localhost/d2fs\"}");
		assertEquals(200, response.statusCode(), response.body());
		// The master id must come back as the masterId query parameter of the import URL.
		assertTrue(response.body().contains("servlet/ImportStructure?") && response.body().contains("masterId=" + readmeId()), response.body());
	}

	@Test
	void getDefaultDfsServerInfoGivesTheDefaultModuleOfTheClientConfiguration() throws Exception {
		// No context is sent: the body is an empty object.
		HttpResponse<String> response = WebApp.postJson("/download/getDefaultDfsServerInfo", "{}");
		assertEquals(200, response.statusCode(), response.body());
		// matches() must cover the whole body, so the key order and the absence of any extra field
		// are both fixed. The port accepts any number without a leading zero, so the test does not
		// pin a port.
		assertTrue(response.body().matches("\\{\"server_info\":\\{\"name\":\"core\",\"protocol\":\"http\",\"host\":\"localhost\",\"port\":[1-9][0-9]*,"
				+ "\"contextRoot\":\"d2fs\"}}"), response.body());
	}
}
