/*
 * Drives the workflow routes of the running web application and checks their effect on the task
 * queue. It reads queue items directly from the d2repo repository of Broker, and reads inboxes
 * through the content route. launch starts the Review configuration on one document and pulls the
 * workflow id out of the response. taskOf and acquiredTask then find and take the open Review
 * task, and other test classes reuse these helpers. Each test launches its own workflow under a
 * distinct name, and tasks must be acquired before they are processed, as the forward and reject
 * tests do.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The workflow routes, through the started web application and the repository of the data file. */
public class WorkflowServiceControllerTest {

	/**
	 * Unlike the search attribute, this one also sends type 2. The value is pasted in unescaped.
	 */
	static String attribute(String name, String value) {
		return "{\"name\":\"" + name + "\",\"type\":2,\"value\":\"" + value + "\"}";
	}

	/** Launches the workflow Review under the name given on readme.txt; the id of the workflow. */
	public static String launch(String name) throws Exception {
		// readme.txt is found by DQL and used as the master document.
		return launch(name, idOf("select r_object_id from dm_document where object_name = 'readme.txt'"));
	}

	/** Launches the workflow Review under the name given on the document; the id of the workflow. */
	public static String launch(String name, String document) throws Exception {
		// Sends the configuration Review, the workflow name, and the document as
		// add_master_document_id.
		HttpResponse<String> response = WebApp.postJson("/workflow/launchWorkflow", "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ attribute("config", "Review") + "," + attribute("name", name) + "," + attribute("add_master_document_id", document) + "]}");
		return workflowIdIn(response.body());
	}

	static String workflowIdIn(String body) {
		// The doubled backslash makes one literal backslash optional before the quote, so the id
		// is found whether or not it sits inside an escaped JSON string. It captures exactly 16
		// hex digits.
		Matcher id = Pattern.compile("workflow_id=\\\\?\"([0-9a-f]{16})").matcher(body);
		// Fails the test when no workflow id is in the body, so launch never returns an id that
		// was not found.
		assertTrue(id.find(), body);
		return id.group(1);
	}

	/** The open task (queue item) of the activity in the workflow, as the stand-in repository holds it; null when none. */
	public static String taskOf(String workflowId, String activity) {
		// Queries dmi_queue_item as dmadmin for the workflow's items of that activity name that
		// are not flagged deleted.
		List<Map<String, List<String>>> rows = Broker.getDefault().getRepository("d2repo").query("select r_object_id from dmi_queue_item"
				+ " where router_id = '" + workflowId + "' and task_name = '" + activity + "' and delete_flag = false", "dmadmin").getRows();
		// Returns the first row's first r_object_id value, or null when no row matches.
		return rows.isEmpty() ? null : rows.get(0).get("r_object_id").get(0);
	}

	/** The inbox of the user (whose password is the login), as the inbox content node lists it. */
	public static String inboxOf(String login) throws Exception {
		// Every "jdoe" in the shared context is replaced by the login.
		HttpResponse<String> response = WebApp.postJson("/content/getContent", "{\"context\":" + CONTEXT.replace("jdoe", login)
				+ ",\"contentTypeName\":\"node_inbox_tasks\"}");
		assertEquals(200, response.statusCode(), response.body());
		return response.body();
	}

	/** Acquires the Review task of the workflow; the task. */
	public static String acquiredTask(String workflowId) throws Exception {
		// The task is taken before acquiring; if no Review task is open, task is null and the
		// request carries "null".
		String task = taskOf(workflowId, "Review");
		HttpResponse<String> response = WebApp.postJson("/workflow/acquireTask", "{\"context\":" + CONTEXT + ",\"id\":\"" + task + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		return task;
	}

	@Test
	void getTaskFolderLabelNamesTheInbox() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/workflow/getTaskFolderLabel", "{\"context\":" + CONTEXT + "}");
		assertEquals(200, response.statusCode(), response.body());
		// The label is "Inbox", optionally followed by a count in parentheses, such as "Inbox
		// (3)".
		assertTrue(response.body().matches(".*\"result\":\"Inbox( \\(\\d+\\))?\".*"), response.body());
	}

	@Test
	void setTaskReadStateWithoutARepositoryFailsInsteadOfAnsweringDone() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/workflow/setTaskReadState",
				"{\"context\":{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\"},\"read\":true}");
		assertEquals(500, response.statusCode(), response.body());
	}

	@Test
	void getConfigurationsNamesListsTheWorkflowThatAppliesToADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/workflow/getConfigurationsNames", "{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		// readme.txt must match exactly one configuration, Review.
		assertTrue(response.body().contains("\"workflows\":[\"Review\"]"), response.body());
	}

	@Test
	void getWorkflowDisplayNameGivesTheLabelOfTheConfiguration() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/workflow/getWorkflowDisplayName", "{\"context\":" + CONTEXT + ",\"id\":\"Review\"}");
		assertEquals(200, response.statusCode(), response.body());
		// The configuration id Review must return its label, "Document review".
		assertTrue(response.body().contains("\"result\":\"Document review\""), response.body());
	}

	@Test
	void launchWorkflowStartsTheReviewOfTheDocuments() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String summary = idOf("select r_object_id from dm_document where object_name = 'summary.xml'");
		// add_master_document_id is repeated, once per document, to review two documents in one
		// workflow.
		HttpResponse<String> response = WebApp.postJson("/workflow/launchWorkflow", "{\"context\":" + CONTEXT + ",\"attribute\":["
				+ attribute("config", "Review") + "," + attribute("add_master_document_id", readme) + "," + attribute("add_master_document_id", summary) + "]}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("Workflow launched"), response.body());
		// The workflow id from the message must have an open Review task.
		assertNotNull(taskOf(workflowIdIn(response.body()), "Review"), response.body());
	}

	@Test
	void acquireTaskTakesTheTaskOfTheUser() throws Exception {
		// The task is not acquired before the call, so this test covers the first acquire.
		String task = taskOf(launch("REST acquire"), "Review");
		HttpResponse<String> response = WebApp.postJson("/workflow/acquireTask", "{\"context\":" + CONTEXT + ",\"id\":\"" + task + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		// isTaskAcquired confirms the acquire was stored.
		response = WebApp.postJson("/workflow/isTaskAcquired", "{\"context\":" + CONTEXT + ",\"id\":\"" + task + "\"}");
		assertTrue(response.body().contains("\"result\":true"), response.body());
	}

	@Test
	void addNoteToTaskNotesTheCommentOnTheWorkflow() throws Exception {
		// The task is acquired before the note is added.
		String task = acquiredTask(launch("REST note"));
		HttpResponse<String> response = WebApp.postJson("/workflow/addNoteToTask", "{\"context\":" + CONTEXT + ",\"id\":\"" + task
				+ "\",\"comment\":\"REST note on the review\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":true"), response.body());
		// Looks up the tracker named after the workflow that holds the note. The id itself is not
		// used.
		idOf("select r_object_id from d2c_workflow_tracker where object_name = 'REST note' and any note_text = 'REST note on the review'");
		response = WebApp.postJson("/details/getDetailContent", "{\"context\":" + CONTEXT + ",\"id\":\"" + task + "\",\"detailName\":\"WorkflowNotes\"}");
		// The note is also listed by the WorkflowNotes detail of the task.
		assertTrue(response.body().contains("{\"value\":\"REST note on the review\",\"name\":\"note_text\""), response.body());
	}

	@Test
	void processTaskForwardSendsTheNextTask() throws Exception {
		String workflow = launch("REST forward");
		String task = acquiredTask(workflow);
		String approve = idOf("select r_object_id from dm_activity where object_name = 'Approve'");
		HttpResponse<String> response = WebApp.postJson("/workflow/processTask", "{\"context\":" + CONTEXT + ",\"id\":\"" + task + "\",\"attribute\":["
				+ attribute("operation", "forward") + "," + attribute("next_task_id", approve) + "]}");
		assertTrue(response.body().contains("\"result\":true"), response.body());
		assertNotNull(taskOf(workflow, "Approve"));
		assertEquals(null, taskOf(workflow, "Review"));
	}

	@Test
	void processTaskRejectSendsTheTaskBack() throws Exception {
		String workflow = launch("REST reject");
		// First forward in mode direct, without naming the next activity, so the workflow reaches
		// Approve.
		WebApp.postJson("/workflow/processTask", "{\"context\":" + CONTEXT + ",\"id\":\"" + acquiredTask(workflow) + "\",\"attribute\":["
				+ attribute("operation", "forward") + "," + attribute("mode", "direct") + "]}");
		String task = taskOf(workflow, "Approve");
		// The Approve task must be acquired before it can be rejected.
		WebApp.postJson("/workflow/acquireTask", "{\"context\":" + CONTEXT + ",\"id\":\"" + task + "\"}");
		String review = idOf("select r_object_id from dm_activity where object_name = 'Review'");
		HttpResponse<String> response = WebApp.postJson("/workflow/processTask", "{\"context\":" + CONTEXT + ",\"id\":\"" + task + "\",\"attribute\":["
				+ attribute("operation", "reject") + "," + attribute("next_task_id", review) + "]}");
		assertTrue(response.body().contains("\"result\":true"), response.body());
		assertNotNull(taskOf(workflow, "Review"));
		assertEquals(null, taskOf(workflow, "Approve"));
	}

	@Test
	void delegateTaskGivesTheTaskToAnotherUser() throws Exception {
		String task = taskOf(launch("REST delegate"), "Review");
		// Delegates an unacquired Review task to dmadmin.
		HttpResponse<String> response = WebApp.postJson("/workflow/delegateTask", "{\"context\":" + CONTEXT + ",\"id\":\"" + task + "\",\"user\":\"dmadmin\"}");
		assertTrue(response.body().contains("\"result\":true"), response.body());
		// The task must show as a stamp value in dmadmin's inbox and be gone from jdoe's.
		assertTrue(inboxOf("dmadmin").contains("\"value\":\"" + task + "\",\"name\":\"stamp\""));
		assertFalse(inboxOf("jdoe").contains("\"value\":\"" + task + "\""));
	}

	@Test
	void abortWorkflowTakesItsTasksOutOfTheInbox() throws Exception {
		String workflow = launch("REST abort");
		String task = taskOf(workflow, "Review");
		// The result echoes the workflow id, and the Review task leaves jdoe's inbox.
		HttpResponse<String> response = WebApp.postJson("/workflow/abortWorkflow", "{\"context\":" + CONTEXT + ",\"id\":\"" + workflow + "\"}");
		assertTrue(response.body().contains("\"result\":\"" + workflow + "\""), response.body());
		assertFalse(inboxOf("jdoe").contains("\"value\":\"" + task + "\""));
	}

	@Test
	void abortWorkflowOfAnAbortedWorkflowSaysItIsNotAborted() throws Exception {
		String workflow = launch("REST abort twice");
		// The first abort succeeds and its answer is not checked.
		WebApp.postJson("/workflow/abortWorkflow", "{\"context\":" + CONTEXT + ",\"id\":\"" + workflow + "\"}");
		HttpResponse<String> response = WebApp.postJson("/workflow/abortWorkflow", "{\"context\":" + CONTEXT + ",\"id\":\"" + workflow + "\"}");
		assertEquals(500, response.statusCode(), response.body());
		// The second abort fails with 500 and a title naming the workflow as not aborted, with
		// HTML-escaped quotes.
		assertTrue(response.body().contains("title=&quot;REST abort twice not aborted&quot;"), response.body());
	}
}
