package com.emc.d2fs.dctm.servlets.upload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The upload servlets, on documents of the tests' own cabinet /ContentTests of the data file. */
class UploadServletsTest {

	private static final String LOGIN = "&uid=tests&_docbase=d2repo&_username=jdoe&_password=jdoe";

	private static String idOf(String path) throws Exception {
		WebApp.get("/servlet/Readiness");
		return Broker.getDefault().getRepository("d2repo").getIdByPath(path);
	}

	@Test
	void setFileOfAnImportSetsTheContent() throws Exception {
		String document = idOf("/ContentTests/import-me.txt");
		HttpResponse<String> response = WebApp.postMultipart("/servlet/SetFile?id=" + document + "&format=crtext&event_name=d2_import&linkId="
				+ idOf("/ContentTests/To") + LOGIN, null, null, "uploadFile", "import-me.txt", "Imported.\n");
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("Imported.\n", WebApp.get("/servlet/Download?id=" + document + "&event_name=d2_view" + LOGIN).body());
	}

	@Test
	void checkinOfTheSameVersionSavesTheNewContent() throws Exception {
		String document = idOf("/ContentTests/checkin-me.txt");
		WebApp.postJson("/checkout/checkout", "{\"context\":{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\","
				+ "\"repository\":{\"repositoryName\":\"d2repo\"}},\"id\":\"" + document + "\"}");
		HttpResponse<String> response = WebApp.postMultipart("/servlet/Checkin?id=" + document + "&a_content_type=crtext&checkin_version=2"
				+ LOGIN, null, null, "uploadFile", "checkin-me.txt", "Checked in.\n");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("<success><new id=\"" + document + "\"/>"), response.body());
		assertEquals("Checked in.\n", WebApp.get("/servlet/Download?id=" + document + "&event_name=d2_view" + LOGIN).body());
	}
}
