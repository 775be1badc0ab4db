/*
 * Posts to the /hyperlink routes and checks link destinations, link creation and page shifts
 * against d2_link objects in d2repo. Ids come from the repository, either by path or by a find on
 * object_name. The creation test feeds the link id it gets back into getDestinationUrls. The shift
 * test reads the page before and after the call.
 */
package com.emc.d2fs.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The hyperlink routes, through the started web application and the repository of the data file. */
class HyperlinkServiceControllerTest {

	private static final String CONTEXT = "{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\",\"uid\":\"tests\","
			+ "\"repository\":{\"repositoryName\":\"d2repo\"}}";

	private static String readmeId() {
		return Broker.getDefault().getRepository("d2repo").getIdByPath("/Cabinet/Projects/readme.txt");
	}
	private static String linkId() {
		// Takes the first d2_link whose object_name is readme link.
		return Broker.getDefault().getRepository("d2repo").findIds("d2_link", Map.of("object_name", "readme link")).get(0);
	}

	@Test
	void getDestinationUrlsPointsAtTheDestinationOfTheLink() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/hyperlink/getDestinationUrls",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + linkId() + "\",\"baseUrl\":\"http://localhost/d2fs\"}");
		assertEquals(200, response.statusCode(), response.body());
		// The answer must name both the link's target document and the link itself.
		assertTrue(response.body().contains("id=" + readmeId()) && response.body().contains("linkId=" + linkId()), response.body());
	}

	@Test
	void createHyperlinkMakesALinkToTheDocument() throws Exception {
		String target = Broker.getDefault().getRepository("d2repo").getIdByPath("/RuntimeTests/part-a.txt");
		String source = Broker.getDefault().getRepository("d2repo").getIdByPath("/RuntimeTests/part-b.txt");
		// target receives the link and source is given as src_doc_chron_id; these attribute
		// entries carry no type.
		HttpResponse<String> response = WebApp.postJson("/hyperlink/createHyperlink", "{\"context\":" + CONTEXT + ",\"id\":\"" + target
				+ "\",\"baseUrl\":\"http://localhost/d2fs\",\"attribute\":[{\"name\":\"src_doc_chron_id\",\"value\":\"" + source
				+ "\"},{\"name\":\"dest_version\",\"value\":\"CURRENT\"},{\"name\":\"link_type\",\"value\":\"0\"}]}");
		assertEquals(200, response.statusCode(), response.body());
		// The new link's id is read from the answer as linkId= followed by 16 lowercase hex
		// characters.
		Matcher link = Pattern.compile("linkId=([0-9a-f]{16})").matcher(response.body());
		assertTrue(link.find(), response.body());
		HttpResponse<String> urls = WebApp.postJson("/hyperlink/getDestinationUrls",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + link.group(1) + "\",\"baseUrl\":\"http://localhost/d2fs\"}");
		// Asking for the new link's destination must lead back to the target document.
		assertTrue(urls.body().contains("id=" + target), urls.body());
	}

	@Test
	void createHyperlinkWithoutARepositoryFailsInsteadOfAnsweringNoUrl() throws Exception {
		// The context holds no repository, and the route must fail with status 500.
		HttpResponse<String> response = WebApp.postJson("/hyperlink/createHyperlink", "{\"context\":{\"login\":\"jdoe\",\"password\":\"jdoe\","
				+ "\"locale\":\"en\"},\"id\":\"" + readmeId() + "\",\"baseUrl\":\"http://localhost/d2fs\",\"attribute\":[]}");
		assertEquals(500, response.statusCode(), response.body());
	}

	@Test
	void shiftDestinationPageMovesTheTargetPageOfTheLink() throws Exception {
		String link = Broker.getDefault().getRepository("d2repo").findIds("d2_link", Map.of("object_name", "shift link")).get(0);
		// The current page is read first, so the expected value holds whatever page the link has
		// when the test starts; a dest_page of 3 with shiftPage 1 expects 4.
		int page = Integer.parseInt(Broker.getDefault().getRepository("d2repo").getObject(link).get("dest_page").get(0));
		HttpResponse<String> response = WebApp.postJson("/hyperlink/shiftDestinationPage",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + link + "\",\"shiftPage\":1,\"orientationPageShifting\":\"target\"}");
		assertEquals(200, response.statusCode(), response.body());
		// The answer body is exactly {"result":true}.
		assertEquals("{\"result\":true}", response.body());
		assertEquals(String.valueOf(page + 1), Broker.getDefault().getRepository("d2repo").getObject(link).get("dest_page").get(0));
	}
}
