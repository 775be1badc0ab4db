/*
 * Removes the PDF rendition of /ContentTests/rendition-me.txt and checks the result three ways:
 * the exact reply body, the document's remaining content formats, and the Renditions detail, which
 * must list the primary crtext content and no longer list the removed one.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;
import repository.standin.Repository;

/** The rendition route, on the document of the tests' own cabinet /ContentTests that has a PDF rendition. */
class RenditionServiceControllerTest {

	@Test
	void removeRenditionRemovesTheRenditionOfTheContent() throws Exception {
		Repository repository = Broker.getDefault().getRepository("d2repo");
		String document = repository.getIdByPath("/ContentTests/rendition-me.txt");
		// findIds filters dmr_content rows by both attributes; get(0) throws if the data file
		// holds no pdf content for the document.
		String content = repository.findIds("dmr_content", Map.of("parent_id", document, "full_format", "pdf")).get(0);
		HttpResponse<String> response = WebApp.postJson("/rendition/removeRendition",
				"{\"context\":" + CONTEXT + ",\"objectId\":\"" + document + "\",\"contentId\":\"" + content + "\",\"attribute\":[]}");
		assertEquals(200, response.statusCode(), response.body());
		// Compared as the whole body, so field order and the null title and message are part of
		// the expectation.
		assertEquals("{\"removeRenditionResult\":{\"isWarning\":false,\"title\":null,\"message\":null}}", response.body());
		// Only the primary crtext format may remain.
		assertEquals(List.of("crtext"), repository.getContentFormats(document));
		String primary = repository.findIds("dmr_content", Map.of("parent_id", document, "full_format", "crtext")).get(0);
		String renditions = WebApp.postJson("/details/getDetailContent", "{\"context\":" + CONTEXT + ",\"id\":\"" + document
				+ "\",\"detailName\":\"Renditions\"}").body();
		// The removed content id must be absent anywhere in the detail body, not only as an id
		// entry.
		assertTrue(renditions.contains("\"id\":\"" + primary + "\"") && !renditions.contains(content), renditions);
	}
}
