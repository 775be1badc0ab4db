/*
 * Calls getWorkflowPreview for a plain document and for a workflow task and checks the result in
 * the answer. The task comes from the launch and taskOf helpers of WorkflowServiceControllerTest,
 * so the REST preview workflow must exist in the data those helpers use.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The workflow preview route, through the started web application. */
class WorkflowPreviewServiceControllerTest {

	@Test
	void getWorkflowPreviewOfADocumentThatIsNoTaskIsEmpty() throws Exception {
		// readme.txt is a document, not a task, so the route answers 200 with an empty result
		// string rather than an error.
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/workflowPreview/getWorkflowPreview", "{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":\"\""), response.body());
	}

	@Test
	void getWorkflowPreviewOfATaskDrawsItsProcess() throws Exception {
		String task = WorkflowServiceControllerTest.taskOf(WorkflowServiceControllerTest.launch("REST preview"), "Review");
		HttpResponse<String> response = WebApp.postJson("/workflowPreview/getWorkflowPreview", "{\"context\":" + CONTEXT + ",\"id\":\"" + task + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		// The drawing is markup: it must hold a Manual task title and a text element reading
		// Approve.
		assertTrue(response.body().contains("<title>Manual task</title>") && response.body().contains(">Approve</text>"), response.body());
	}
}
