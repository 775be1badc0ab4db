package com.emc.d2fs.endpoints;

import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The workflow content operations over SOAP, through the started web application. */
class WorkflowContentServiceEndpointTest {

	@Test
	void getTaskAttachmentDetailsOfNoTaskListsNoNode() throws Exception {
		HttpResponse<String> response = WebApp.soap("<wc:getTaskAttachmentDetailsRequest xmlns:wc=\"http://www.emc.com/d2fs/services/workflowcontent_service\">"
				+ CONTEXT + "</wc:getTaskAttachmentDetailsRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().matches("(?s).*<ns\\d:getTaskAttachmentDetailsResponse [^>]*/>.*"), response.body());
	}
}
