package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The move operations over SOAP, on a document of the tests' own cabinet /ContentTests of the data file. */
class MoveServiceEndpointTest {

	@Test
	void linkFilesTheDocumentInTheTargetFolderToo() throws Exception {
		String target = idOf("select r_object_id from dm_folder where object_name = 'Moved'");
		String document = idOf("select r_object_id from dm_document where object_name = 'soap-link-me.txt'");
		HttpResponse<String> response = WebApp.soap("<ms:linkRequest xmlns:ms=\"http://www.emc.com/d2fs/services/move_service\">" + CONTEXT
				+ "<ms:targetId>" + target + "</ms:targetId><ms:childIds>" + document + "</ms:childIds></ms:linkRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("<ns2:success>true</ns2:success>"), response.body());
		assertEquals(document, idOf("select r_object_id from dm_document where folder('/ContentTests/Moved') and object_name = 'soap-link-me.txt'"));
	}
}
