package com.emc.d2fs.dctm.servlets.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The resource servlet, through the started web application and the graphic styles of the data file. */
class PluginsServletsTest {

	@Test
	void getResourceGivesTheImageOfTheGraphicStyles() throws Exception {
		// Readiness first, so the folder can be looked up once the start has loaded.
		WebApp.get("/servlet/Readiness");
		String projects = Broker.getDefault().getRepository("d2repo").getIdByPath("/Cabinet/Projects");
		// a content list of the user reads the graphic styles and keeps their images
		WebApp.postJson("/content/getContent", "{\"context\":{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\",\"uid\":\"tests\","
				+ "\"repository\":{\"repositoryName\":\"d2repo\"}},\"id\":\"" + projects + "\",\"contentTypeName\":\"Folder\"}");
		// The path after GetResource names the logo image of the graphic styles; it must come back
		// with type image/gif and a GIF89a header.
		HttpResponse<String> response = WebApp.get("/servlet/GetResource/x3_image:logo?uid=tests&_docbase=d2repo&_username=jdoe&_password=jdoe");
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("image/gif", response.headers().firstValue("Content-Type").orElse(""), response.headers().toString());
		assertTrue(response.body().startsWith("GIF89a"), response.body());
	}
}
