/*
 * Asks the workflow preview service over SOAP about a plain document and about a workflow task. A
 * document that is no task gets an empty result element. A task's reply carries an escaped drawing
 * of its process, which is checked for a task title and an Approve label.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.launch;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.taskOf;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The workflow preview operation over SOAP, through the started web application. */
class WorkflowPreviewServiceEndpointTest {

	@Test
	void getWorkflowPreviewOfADocumentThatIsNoTaskIsEmpty() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.soap("<wp:getWorkflowPreviewRequest xmlns:wp=\"http://www.emc.com/d2fs/services/workflowpreview_service\" "
				+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\" c:id=\"" + readme + "\">" + CONTEXT + "</wp:getWorkflowPreviewRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// A self-closing result element, under any single-digit namespace prefix, means the
		// preview is empty.
		assertTrue(response.body().matches("(?s).*<ns\\d:result/>.*"), response.body());
	}

	@Test
	void getWorkflowPreviewOfATaskDrawsItsProcess() throws Exception {
		// The task is the Review task of a workflow launched under the name SOAP preview.
		String task = taskOf(launch("SOAP preview"), "Review");
		HttpResponse<String> response = WebApp.soap("<wp:getWorkflowPreviewRequest xmlns:wp=\"http://www.emc.com/d2fs/services/workflowpreview_service\" "
				+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\" c:id=\"" + task + "\">" + CONTEXT + "</wp:getWorkflowPreviewRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// The drawing is embedded as escaped text, so its markup appears as &lt; and &gt;.
		assertTrue(response.body().contains("&lt;title&gt;Manual task&lt;/title&gt;") && response.body().contains("&gt;Approve&lt;/text&gt;"), response.body());
	}
}
