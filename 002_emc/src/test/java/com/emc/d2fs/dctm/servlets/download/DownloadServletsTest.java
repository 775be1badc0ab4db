package com.emc.d2fs.dctm.servlets.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The download servlets, through the started web application and the repository of the data file. */
class DownloadServletsTest {

	private static String readmeId() {
		return Broker.getDefault().getRepository("d2repo").getIdByPath("/Cabinet/Projects/readme.txt");
	}

	@Test
	void downloadGivesTheContentOfTheDocument() throws Exception {
		WebApp.get("/servlet/Readiness");
		HttpResponse<String> response = WebApp.get("/servlet/Download?id=" + readmeId()
				+ "&event_name=d2_view&uid=tests&_docbase=d2repo&_username=jdoe&_password=jdoe");
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("Welcome to the stand-in repository.\n", response.body());
	}

	@Test
	void dispatchDownloadRedirectsToTheDownloadOfTheDocument() throws Exception {
		WebApp.get("/servlet/Readiness");
		HttpResponse<String> response = WebApp.get("/servlet/DispatchDownload?id=" + readmeId()
				+ "&uid=tests&_docbase=d2repo&_username=jdoe&_password=jdoe");
		assertEquals(302, response.statusCode(), response.body());
		String location = response.headers().firstValue("Location").orElse("");
		assertTrue(location.contains("/servlet/Download?") && location.contains("id=" + readmeId()), location);
	}
}
