package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.controllers.SearchServiceControllerTest.lastSearchContent;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The search operations over SOAP, through the started web application. */
class SearchServiceEndpointTest {

	@Test
	void getQuickSearchContentSavesALastSearchThatFindsTheDocument() throws Exception {
		String summary = idOf("select r_object_id from dm_document where object_name = 'summary.xml'");
		String context = CONTEXT.replace(" locale=", " userArg1=\"ColumnsToDisplay\u00acobject_name\" locale=");
		HttpResponse<String> response = WebApp.soap("<ss:getQuickSearchContentRequest xmlns:ss=\"http://www.emc.com/d2fs/services/search_service\">"
				+ context + "<ss:search>summary</ss:search></ss:getQuickSearchContentRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("<ns2:result>true</ns2:result>"), response.body());
		String last = lastSearchContent();
		assertTrue(last.contains("\"value\":\"" + summary + "\",\"name\":\"r_object_id\"") && !last.contains("readme.txt"), last);
	}
}
