package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The lifecycle operations over SOAP, through the started web application. */
class D2LifeCycleServiceEndpointTest {

	@Test
	void nextStatesOfADocumentOutsideAnyLifecycleOffersNoTransition() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.soap("<lc:nextStatesRequest xmlns:lc=\"http://www.emc.com/d2fs/services/d2lifecycle_service\" "
				+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\" c:id=\"" + readme + "\">" + CONTEXT + "</lc:nextStatesRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().matches("(?s).*<ns\\d:result [^>]*success=\"false\"[^>]*/>.*")
				&& response.body().contains("=\"" + readme + "\"") && !response.body().contains("transitionName"), response.body());
	}

	@Test
	void testNextStateOfADocumentOutsideAnyLifecycleFails() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.soap("<lc:testNextStateRequest xmlns:lc=\"http://www.emc.com/d2fs/services/d2lifecycle_service\" "
				+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\" c:id=\"" + readme + "\">" + CONTEXT + "</lc:testNextStateRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().matches("(?s).*<ns\\d:result [^>]*success=\"false\"[^>]*/>.*"), response.body());
	}
}
