package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The workflow content routes, through the started web application. */
class WorkflowContentServiceControllerTest {

	@Test
	void getTaskAttachmentDetailsOfNoTaskListsNoNode() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/workflowContent/getTaskAttachmentDetails", "{\"context\":" + CONTEXT + "}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"node\":[]"), response.body());
	}
}
