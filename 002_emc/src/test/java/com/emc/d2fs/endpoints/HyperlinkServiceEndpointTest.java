/*
 * Tests the hyperlink service over SOAP and reads the ids it needs straight from the d2repo
 * repository through Broker. The CONTEXT here adds uid="tests". The fault test drops the
 * repository element and expects status 500. The shift test reads dest_page before and after the
 * call to prove that the page moved by the requested amount.
 */
package com.emc.d2fs.endpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The hyperlink operations over SOAP, through the started web application. */
class HyperlinkServiceEndpointTest {

	private static final String NS = "xmlns:s=\"http://www.emc.com/d2fs/services/hyperlink_service\" "
			+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\"";

	private static final String CONTEXT =
			"<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\" uid=\"tests\">"
			+ "<rep:repository xmlns:rep=\"http://www.emc.com/d2fs/models/repository\" repositoryName=\"d2repo\"/>"
			+ "</ctx:context>";

	/**
	 * Id of readme.txt by its full path, looked up again on each call.
	 */
	private static String readmeId() {
		return Broker.getDefault().getRepository("d2repo").getIdByPath("/Cabinet/Projects/readme.txt");
	}
	/**
	 * Id of the first d2_link whose object_name is readme link.
	 */
	private static String linkId() {
		return Broker.getDefault().getRepository("d2repo").findIds("d2_link", Map.of("object_name", "readme link")).get(0);
	}

	@Test
	void getDestinationUrlsPointsAtTheDestinationOfTheLink() throws Exception {
		// baseUrl is a child element; the destination URLs built from it must carry linkId with
		// this link's id.
		HttpResponse<String> response = WebApp.soap("<s:getDestinationUrlsRequest " + NS + " c:id=\"" + linkId() + "\">" + CONTEXT + "<s:baseUrl>http://localhost/d2fs</s:baseUrl></s:getDestinationUrlsRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("linkId=" + linkId()), response.body());
	}

	@Test
	void createHyperlinkWithoutARepositoryAnswersAFault() throws Exception {
		HttpResponse<String> response = WebApp.soap("<s:createHyperlinkRequest " + NS + " c:id=\"" + readmeId() + "\">"
				+ "<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\"/>"
				+ "<s:baseUrl>http://localhost/d2fs</s:baseUrl></s:createHyperlinkRequest>");
		assertEquals(500, response.statusCode(), response.body());
		assertTrue(response.body().contains("Fault"), response.body());
	}

	@Test
	void shiftDestinationPageMovesTheTargetPageOfTheLink() throws Exception {
		String link = Broker.getDefault().getRepository("d2repo").findIds("d2_link", Map.of("object_name", "shift link")).get(0);
		// Page before the shift, taken from the first dest_page value and parsed as an int.
		int page = Integer.parseInt(Broker.getDefault().getRepository("d2repo").getObject(link).get("dest_page").get(0));
		// Shifts the target side by 2, so a dest_page of 3 must become 5.
		HttpResponse<String> response = WebApp.soap("<s:shiftDestinationPageRequest " + NS + " c:id=\"" + link + "\">" + CONTEXT
				+ "<s:shiftPage>2</s:shiftPage><s:orientationPageShifting>target</s:orientationPageShifting></s:shiftDestinationPageRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("result>true</"), response.body());
		// Re-read from the repository, so the shifted page must have been saved.
		assertEquals(String.valueOf(page + 2), Broker.getDefault().getRepository("d2repo").getObject(link).get("dest_page").get(0));
	}
}
