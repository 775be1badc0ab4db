/*
 * Fetches content through Download and DispatchDownload, with ids read straight from the
 * repository through Broker. The first two tests call Readiness before downloading and ignore its
 * answer. The third downloads the Letter resource, then builds a dictionary archive by a versioned
 * import by id and downloads that archive.
 */
package com.emc.d2fs.dctm.servlets.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;
import repository.standin.Repository;

/** The download servlets, through the started web application and the repository of the data file. */
class DownloadServletsTest {

	/**
	 * Looks readme.txt up by path on each call, so both tests download the same document.
	 */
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
		// DispatchDownload sends no content itself but a 302 whose Location points at Download
		// with the same id.
		assertEquals(302, response.statusCode(), response.body());
		String location = response.headers().firstValue("Location").orElse("");
		assertTrue(location.contains("/servlet/Download?") && location.contains("id=" + readmeId()), location);
	}

	@Test
	void downloadGivesTheContentOfObjectsWhoseTypeHasAClassOfItsOwn() throws Exception {
		Repository repository = Broker.getDefault().getRepository("d2repo");
		String login = "&uid=tests&_docbase=d2repo&_username=dmadmin&_password=dmadmin";
		String download = "/servlet/Download?event_name=d2_view" + login + "&id=";
		HttpResponse<String> response = WebApp.get(download + repository.getIdByPath("/Resources/D2/Letter"));
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("Dear reader,\n", response.body());
		// Seasons is created empty so that its id exists for the versioned import by id that
		// follows.
		WebApp.postMultipart("/servlet/ImportDictionary?object_name=Seasons&isnew=true&overwrite=true" + login, null, null, "uploadFile", "seasons.csv", "name;enabled\r\n");
		String id = repository.findIds("d2_dictionary", Map.of("object_name", "Seasons")).get(0);
		WebApp.postMultipart("/servlet/ImportDictionary?id=" + id + "&overwrite=true&is_versioned=true" + login, null, null,
				"uploadFile", "seasons.csv", "name;enabled\r\nWinter;true\r\n");
		// get(0) needs the versioned import to have left at least one d2_dictionary_archive named
		// Seasons; its content must hold the imported Winter row.
		String archive = repository.findIds("d2_dictionary_archive", Map.of("object_name", "Seasons")).get(0);
		response = WebApp.get(download + archive);
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("Winter"), response.body());
	}
}
