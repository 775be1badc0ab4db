package com.emc.d2fs.dctm.servlets.upload;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The upload servlets, through the started web application and the repository of the data file. */
class UploadServletsTest {

	private static final String CONTEXT = "{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\","
			+ "\"repository\":{\"repositoryName\":\"d2repo\"}}";

	/** Checks the document out and in again as the version given (1 minor, 0 major), from a file of this machine. */
	private static void checkin(String version) throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'checkin-me.txt'");
		HttpResponse<String> checkout = WebApp.postJson("/checkout/checkout", "{\"context\":" + CONTEXT + ",\"id\":\"" + document + "\"}");
		assertEquals(200, checkout.statusCode(), checkout.body());
		Path file = Files.createTempFile("checkin", ".txt");
		Files.writeString(file, "Checked in.\n");
		HttpResponse<String> response = WebApp.get("/servlet/Checkin?id=" + document + "&file=" + file + "&file_length=" + Files.size(file)
				+ "&a_content_type=crtext&checkin_version=" + version + "&uid=tests&_docbase=d2repo&_username=jdoe&_password=jdoe");
		assertEquals(200, response.statusCode(), response.body());
	}

	@Test
	void checkinGivesTheNextMinorThenTheNextMajorVersion() throws Exception {
		WebApp.get("/servlet/Readiness");
		checkin("1");
		idOf("select r_object_id from dm_document where object_name = 'checkin-me.txt' and any r_version_label = '1.1'");
		checkin("0");
		idOf("select r_object_id from dm_document where object_name = 'checkin-me.txt' and any r_version_label = '2.0'");
	}
}
