package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The search routes, through the started web application and the repository of the data file. */
public class SearchServiceControllerTest {

	/** The context of jdoe, with the list columns given in userArg1 (the searches sort on the first). */
	public static final String SEARCH_CONTEXT = CONTEXT.replace("\"locale\"", "\"userArg1\":\"ColumnsToDisplay\\u00acobject_name\",\"locale\"");

	/** The items of the user's last search, read through the content route. */
	public static String lastSearchContent() throws Exception {
		return WebApp.postJson("/content/getContent",
				"{\"context\":" + SEARCH_CONTEXT + ",\"contentTypeName\":\"NodeLastSearch\",\"viewMode\":\"list\"}").body();
	}

	@Test
	void getQuickSearchContentSavesALastSearchThatFindsTheDocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.putJson("/search/getQuickSearchContent", "{\"context\":" + SEARCH_CONTEXT + ",\"search\":\"readme\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":true"), response.body());
		String last = lastSearchContent();
		assertTrue(last.contains("\"value\":\"" + readme + "\",\"name\":\"r_object_id\"") && !last.contains("summary.xml"), last);
	}
}
