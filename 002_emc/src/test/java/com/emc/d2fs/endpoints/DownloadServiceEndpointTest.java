package com.emc.d2fs.endpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The download operations over SOAP, through the started web application. */
class DownloadServiceEndpointTest {

	private static final String NS = "xmlns:ds=\"http://www.emc.com/d2fs/services/download_service\" "
			+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\"";

	private static final String CONTEXT =
			"<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\" uid=\"tests\">"
			+ "<rep:repository xmlns:rep=\"http://www.emc.com/d2fs/models/repository\" repositoryName=\"d2repo\"/>"
			+ "</ctx:context>";

	private static String readmeId() {
		return Broker.getDefault().getRepository("d2repo").getIdByPath("/Cabinet/Projects/readme.txt");
	}

	@Test
	void getDownloadUrlsGivesAUrlOfTheDownloadServlet() throws Exception {
		HttpResponse<String> response = WebApp.soap("<ds:getDownloadUrlsRequest " + NS + " c:id=\"" + readmeId() + "\">" + CONTEXT
				+ "<ds:baseUrl>http://localhost/d2fs</ds:baseUrl></ds:getDownloadUrlsRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("servlet/Download"), response.body());
	}

	@Test
	void getFileInfoDescribesTheContentOfTheDocument() throws Exception {
		HttpResponse<String> response = WebApp.soap("<ds:getFileInfoRequest " + NS + ">" + CONTEXT
				+ "<ds:objectId>" + readmeId() + "</ds:objectId></ds:getFileInfoRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("readme"), response.body());
	}

	@Test
	void getDispatchDownloadUrlGivesAUrlOfTheDispatchServlet() throws Exception {
		HttpResponse<String> response = WebApp.soap("<ds:getDispatchDownloadUrlRequest " + NS + " c:id=\"" + readmeId() + "\">" + CONTEXT
				+ "<ds:baseUrl>http://localhost/d2fs</ds:baseUrl></ds:getDispatchDownloadUrlRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("servlet/DispatchDownload?"), response.body());
	}
}
