/*
 * Drives workflows through the /workflow routes, launching them with the shared launch helper and
 * acquiring, delegating or forwarding their tasks, then checks what the /workflowContent routes
 * report about a task's attachments or a document's workflows. Task ids come from taskOf on a
 * launched workflow and an activity name, object ids from DQL through idOf. The forward helper
 * sends acquireTask before processTask; the other forward in this class acts on the task returned
 * by acquiredTask.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.acquiredTask;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.attribute;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.launch;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.taskOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The workflow content routes, through the started web application. */
class WorkflowContentServiceControllerTest {

	/**
	 * With no id in the request the route still answers 200, with an empty node array.
	 */
	@Test
	void getTaskAttachmentDetailsOfNoTaskListsNoNode() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/workflowContent/getTaskAttachmentDetails", "{\"context\":" + CONTEXT + "}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"node\":[]"), response.body());
	}

	@Test
	void getTaskAttachmentDetailsListsTheDocumentsOfTheTask() throws Exception {
		// launch is given no document here, yet the answer must list readme.txt, whose id is
		// looked up by DQL to match it.
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String task = taskOf(launch("REST attachments"), "Review");
		HttpResponse<String> response = WebApp.postJson("/workflowContent/getTaskAttachmentDetails", "{\"context\":" + CONTEXT + ",\"id\":\"" + task + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("{\"value\":\"" + readme + "\",\"name\":\"r_object_id\""), response.body());
	}

	@Test
	void getWorkflowContentShowsTheWorkflowsOfTheDocumentAndTheirTasks() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'overview-me.txt'");
		// The Review task is acquired and forwarded directly, so the overview has a finished task
		// to report.
		WebApp.postJson("/workflow/processTask", "{\"context\":" + CONTEXT + ",\"id\":\"" + acquiredTask(launch("REST overview", document))
				+ "\",\"attribute\":[" + attribute("operation", "forward") + "," + attribute("mode", "direct") + "]}");
		// The tracker is found by the workflow's name only after the forward, and the answer must
		// list it as a d2c_workflow_tracker with a null label.
		String tracker = idOf("select r_object_id from d2c_workflow_tracker where object_name = 'REST overview'");
		HttpResponse<String> response = WebApp.postJson("/workflowContent/getWorkflowContent", "{\"context\":" + CONTEXT + ",\"id\":\"" + document + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"id\":\"" + tracker + "\",\"label\":null,\"type\":\"d2c_workflow_tracker\"")
				&& response.body().contains("{\"value\":\"Review\",\"name\":\"contextType\"")
				&& response.body().contains("{\"value\":\"finished\",\"name\":\"task_state\""), response.body());
	}

	@Test
	void getWorkflowContentShowsEveryRowOfADelegatedTask() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'overview-me.txt'");
		// The workflow id is kept because both the Review and the Approve tasks are taken from it.
		String workflow = launch("REST delegated overview", document);
		String task = taskOf(workflow, "Review");
		// Delegation hands Review to dmadmin, so the next forward uses CONTEXT with every jdoe
		// replaced by dmadmin.
		WebApp.postJson("/workflow/delegateTask", "{\"context\":" + CONTEXT + ",\"id\":\"" + task + "\",\"user\":\"dmadmin\"}");
		forward(CONTEXT.replace("jdoe", "dmadmin"), task);
		// Approve is then forwarded under the original context.
		forward(CONTEXT, taskOf(workflow, "Approve"));
		// No status is checked here; the substring assertion alone decides the test.
		String overview = WebApp.postJson("/workflowContent/getWorkflowContent", "{\"context\":" + CONTEXT + ",\"id\":\"" + document + "\"}").body();
		// the delegation, then dmadmin's forward of the Review task
		assertTrue(overview.contains("{\"value\":\"d2_workflow_delegated_task\",\"name\":\"task_subject\"")
				&& overview.contains("{\"value\":\"dmadmin\",\"name\":\"user_name\""), overview);
	}

	/**
	 * Acquires the task, then forwards it directly, both under the given context; neither response
	 * is checked, so a failure only shows in the caller's later assertions.
	 */
	private static void forward(String context, String task) throws Exception {
		WebApp.postJson("/workflow/acquireTask", "{\"context\":" + context + ",\"id\":\"" + task + "\"}");
		WebApp.postJson("/workflow/processTask", "{\"context\":" + context + ",\"id\":\"" + task + "\",\"attribute\":["
				+ attribute("operation", "forward") + "," + attribute("mode", "direct") + "]}");
	}
}
