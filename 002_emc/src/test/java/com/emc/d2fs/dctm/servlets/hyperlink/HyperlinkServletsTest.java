package com.emc.d2fs.dctm.servlets.hyperlink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The hyperlink servlets, through the started web application and the repository of the data file. */
class HyperlinkServletsTest {

	@Test
	void viewLinkDestinationGivesThePdfOfTheDestinationAtItsPage() throws Exception {
		WebApp.get("/servlet/Readiness");
		String link = Broker.getDefault().getRepository("d2repo").findIds("d2_link", Map.of("object_name", "readme link")).get(0);
		HttpResponse<String> response = WebApp.get("/servlet/ViewLinkDestination?linkId=" + link
				+ "&format=_DEFAULT_&uid=tests&_docbase=d2repo&_username=jdoe&_password=jdoe");
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("2", response.headers().firstValue("dest-page").orElse(""), response.headers().toString());
		assertEquals("pdf", response.headers().firstValue("dest-FileType").orElse(""), response.headers().toString());
		assertTrue(response.body().startsWith("%PDF-"), response.body());
	}
}
