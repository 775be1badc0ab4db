package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The move routes, on the documents of the tests' own cabinet /ContentTests of the data file. */
class MoveServiceControllerTest {

	@Test
	void linkFilesTheDocumentInTheTargetFolderToo() throws Exception {
		String target = idOf("select r_object_id from dm_folder where object_name = 'Moved'");
		String document = idOf("select r_object_id from dm_document where object_name = 'link-me.txt'");
		HttpResponse<String> response = WebApp.postJson("/link", "{\"context\":" + CONTEXT + ",\"targetId\":\"" + target
				+ "\",\"childIds\":\"" + document + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"success\":true"), response.body());
		assertEquals(document, idOf("select r_object_id from dm_document where folder('/ContentTests/Moved') and object_name = 'link-me.txt'"));
		assertEquals(document, idOf("select r_object_id from dm_document where folder('/ContentTests') and object_name = 'link-me.txt'"));
	}
}
