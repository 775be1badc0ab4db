/*
 * Checks the workflow content service over SOAP in three ways: task attachment details with no
 * task, with a task of a freshly launched workflow, and the workflows of a document. Workflows are
 * started with launch and tasks are found with taskOf, both from the workflow controller test,
 * before the SOAP call reads them.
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

/** The workflow content operations over SOAP, through the started web application. */
class WorkflowContentServiceEndpointTest {

	/**
	 * operation is the full element name, including "Request". c:id is added only when id is not
	 * null, so a null id sends a request with just the context.
	 */
	private static HttpResponse<String> call(String operation, String id) throws Exception {
		return WebApp.soap("<wc:" + operation + " xmlns:wc=\"http://www.emc.com/d2fs/services/workflowcontent_service\" "
				+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\"" + (id != null ? " c:id=\"" + id + "\"" : "") + ">" + CONTEXT + "</wc:" + operation + ">");
	}

	@Test
	void getTaskAttachmentDetailsOfNoTaskListsNoNode() throws Exception {
		HttpResponse<String> response = call("getTaskAttachmentDetailsRequest", null);
		assertEquals(200, response.statusCode(), response.body());
		// The response element must be self-closing, so it carries no nodes; \\d accepts any
		// single-digit namespace prefix.
		assertTrue(response.body().matches("(?s).*<ns\\d:getTaskAttachmentDetailsResponse [^>]*/>.*"), response.body());
	}

	@Test
	void getTaskAttachmentDetailsListsTheDocumentsOfTheTask() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// The c:id is the Review task of a workflow launched under the name SOAP attachments.
		HttpResponse<String> response = call("getTaskAttachmentDetailsRequest", taskOf(launch("SOAP attachments"), "Review"));
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("name=\"r_object_id\" type=\"2\">" + readme + "<"), response.body());
	}

	@Test
	void getWorkflowContentShowsTheWorkflowsOfTheDocument() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'soap-overview-me.txt'");
		// The workflow is launched on the document, and its tracker is then found by the
		// workflow's name.
		launch("SOAP overview", document);
		String tracker = idOf("select r_object_id from d2c_workflow_tracker where object_name = 'SOAP overview'");
		HttpResponse<String> response = call("getWorkflowContentRequest", document);
		assertEquals(200, response.statusCode(), response.body());
		// The reply must list that tracker with its type and show the task state running.
		assertTrue(response.body().contains(":id=\"" + tracker + "\" type=\"d2c_workflow_tracker\"")
				&& response.body().contains("name=\"task_state\" type=\"2\">running<"), response.body());
	}
}
