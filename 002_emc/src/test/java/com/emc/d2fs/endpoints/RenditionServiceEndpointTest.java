/*
 * Asks the rendition service to remove readme.txt's crtext content and expects a warning that only
 * renditions can be removed. The call still answers HTTP 200. The content id is found in the
 * repository by parent_id and full_format before the call, so the request names a content that
 * really belongs to the document.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;
import repository.standin.Repository;

/** The rendition operation over SOAP, through the started web application. */
class RenditionServiceEndpointTest {

	@Test
	void removeRenditionKeepsTheMainContentWithAWarning() throws Exception {
		Repository repository = Broker.getDefault().getRepository("d2repo");
		String readme = repository.getIdByPath("/Cabinet/Projects/readme.txt");
		// get(0) takes the first matching content; the expected warning says this content is kept
		// rather than removed.
		String content = repository.findIds("dmr_content", Map.of("parent_id", readme, "full_format", "crtext")).get(0);
		HttpResponse<String> response = WebApp.soap("<rs:removeRenditionRequest xmlns:rs=\"http://www.emc.com/d2fs/services/rendition_service\">"
				+ CONTEXT + "<rs:objectId>" + readme + "</rs:objectId><rs:contentId>" + content + "</rs:contentId></rs:removeRenditionRequest>");
		// The warning comes back as an ordinary reply with isWarning set, not as a SOAP fault,
		// hence status 200.
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("isWarning=\"true\" message=\"Only renditions can be removed: the main content and unknown contents were kept.\" "
				+ "title=\"Renditions not removed\""), response.body());
	}
}
