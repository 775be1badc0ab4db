/*
 * Drives the workflow service over SOAP through call, which wraps each operation in its namespaced
 * element with the shared CONTEXT, an optional c:id and a body. Workflows are started with launch
 * from WorkflowServiceControllerTest under a name of each test's own. taskOf finds a task by
 * workflow and activity name, and acquiredTask, given a workflow id, gives the task that
 * processTask then acts on. Effects are confirmed through inboxOf, through DQL via idOf, or
 * through a true result in the reply. The reject test acquires the Approve task itself before
 * sending it back.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.acquiredTask;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.inboxOf;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.launch;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.taskOf;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The workflow operations over SOAP, through the started web application. */
class WorkflowServiceEndpointTest {

	/**
	 * Declares the wf prefix for operations and the c prefix used by the c:id attribute.
	 */
	private static final String NS = "xmlns:wf=\"http://www.emc.com/d2fs/services/workflow_service\" "
			+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\"";

	/**
	 * Declares its namespace inline so the element is valid in any body; the value goes in as it
	 * is, so it must hold no XML markup characters.
	 */
	private static String attribute(String name, String value) {
		return "<a:attribute xmlns:a=\"http://www.emc.com/d2fs/models/attribute\" name=\"" + name + "\" type=\"2\">" + value + "</a:attribute>";
	}

	private static HttpResponse<String> call(String operation, String id, String body) throws Exception {
		// A null id omits c:id, as the launch requests need; e.g. call("isTaskAcquiredRequest", t,
		// "") sends <wf:isTaskAcquiredRequest NS c:id="t">CONTEXT</wf:isTaskAcquiredRequest>.
		return WebApp.soap("<wf:" + operation + " " + NS + (id != null ? " c:id=\"" + id + "\"" : "") + ">" + CONTEXT + body + "</wf:" + operation + ">");
	}

	@Test
	void getTaskFolderLabelNamesTheInbox() throws Exception {
		HttpResponse<String> response = WebApp.soap("<wf:getTaskFolderLabelRequest " + NS + ">" + CONTEXT + "</wf:getTaskFolderLabelRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// The label must be Inbox, optionally followed by a count in parentheses such as Inbox
		// (3).
		assertTrue(response.body().matches("(?s).*:result>Inbox( \\(\\d+\\))?</.*"), response.body());
	}

	@Test
	void setTaskReadStateWithoutARepositoryAnswersAFault() throws Exception {
		HttpResponse<String> response = WebApp.soap("<wf:setTaskReadStateRequest " + NS + ">"
				+ "<ctx:context xmlns:ctx=\"http://www.emc.com/d2fs/models/context\" login=\"jdoe\" password=\"jdoe\" locale=\"en\"/>"
				+ "<wf:read>true</wf:read></wf:setTaskReadStateRequest>");
		assertEquals(500, response.statusCode(), response.body());
		assertTrue(response.body().contains("Fault"), response.body());
	}

	@Test
	void getConfigurationsNamesListsTheWorkflowThatAppliesToADocument() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.soap("<wf:getConfigurationsNamesRequest " + NS + " c:id=\"" + readme + "\">" + CONTEXT + "</wf:getConfigurationsNamesRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains(":workflows>Review</"), response.body());
	}

	@Test
	void getWorkflowDisplayNameGivesTheLabelOfTheConfiguration() throws Exception {
		// Here c:id carries the configuration name Review, not an object id.
		HttpResponse<String> response = WebApp.soap("<wf:getWorkflowDisplayNameRequest " + NS + " c:id=\"Review\">" + CONTEXT + "</wf:getWorkflowDisplayNameRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains(":result>Document review</"), response.body());
	}

	@Test
	void launchWorkflowStartsTheReviewOfTheDocuments() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		String summary = idOf("select r_object_id from dm_document where object_name = 'summary.xml'");
		// add_master_document_id repeats once per document, so readme.txt and summary.xml go into
		// one launch.
		HttpResponse<String> response = call("launchWorkflowRequest", null, attribute("config", "Review")
				+ attribute("add_master_document_id", readme) + attribute("add_master_document_id", summary));
		assertEquals(200, response.statusCode(), response.body());
		// The workflow id comes from the workflow_id attribute, and that workflow must have a
		// Review task.
		Matcher workflow = Pattern.compile("workflow_id=\"([0-9a-f]{16})").matcher(response.body());
		assertTrue(workflow.find(), response.body());
		assertNotNull(taskOf(workflow.group(1), "Review"), response.body());
	}

	@Test
	void acquireTaskTakesTheTaskOfTheUser() throws Exception {
		String task = taskOf(launch("SOAP acquire"), "Review");
		// Both force flags are true; the acquisition is confirmed by a separate isTaskAcquired
		// call.
		HttpResponse<String> response = call("acquireTaskRequest", task, "<wf:forceAcquire>true</wf:forceAcquire><wf:forceRead>true</wf:forceRead>");
		assertEquals(200, response.statusCode(), response.body());
		response = call("isTaskAcquiredRequest", task, "");
		assertTrue(response.body().contains(":result>true</"), response.body());
	}

	@Test
	void addNoteToTaskNotesTheCommentOnTheWorkflow() throws Exception {
		String task = acquiredTask(launch("SOAP note"));
		HttpResponse<String> response = call("addNoteToTaskRequest", task, "<wf:comment>SOAP note on the review</wf:comment>");
		assertTrue(response.body().contains(":result>true</"), response.body());
		// The note must be found on the tracker named after the workflow; idOf's result is not
		// used.
		idOf("select r_object_id from d2c_workflow_tracker where object_name = 'SOAP note' and any note_text = 'SOAP note on the review'");
	}

	@Test
	void processTaskForwardSendsTheNextTask() throws Exception {
		String workflow = launch("SOAP forward");
		String task = acquiredTask(workflow);
		String approve = idOf("select r_object_id from dm_activity where object_name = 'Approve'");
		// forward with next_task_id of the Approve activity: afterwards Approve has a task and
		// Review has none.
		HttpResponse<String> response = call("processTaskRequest", task, attribute("operation", "forward") + attribute("next_task_id", approve));
		assertTrue(response.body().contains(":result>true</"), response.body());
		assertNotNull(taskOf(workflow, "Approve"));
		assertEquals(null, taskOf(workflow, "Review"));
	}

	@Test
	void processTaskRejectSendsTheTaskBack() throws Exception {
		String workflow = launch("SOAP reject");
		// Forwards in direct mode without a next_task_id to reach Approve; the reply is not
		// checked, but the Approve task lookup below depends on it.
		call("processTaskRequest", acquiredTask(workflow), attribute("operation", "forward") + attribute("mode", "direct"));
		String task = taskOf(workflow, "Approve");
		call("acquireTaskRequest", task, "<wf:forceAcquire>true</wf:forceAcquire><wf:forceRead>true</wf:forceRead>");
		String review = idOf("select r_object_id from dm_activity where object_name = 'Review'");
		// reject with next_task_id of Review sends the workflow back, so Review gets a task again
		// and Approve has none.
		HttpResponse<String> response = call("processTaskRequest", task, attribute("operation", "reject") + attribute("next_task_id", review));
		assertTrue(response.body().contains(":result>true</"), response.body());
		assertNotNull(taskOf(workflow, "Review"));
		assertEquals(null, taskOf(workflow, "Approve"));
	}

	@Test
	void delegateTaskGivesTheTaskToAnotherUser() throws Exception {
		String task = taskOf(launch("SOAP delegate"), "Review");
		HttpResponse<String> response = call("delegateTaskRequest", task, "<wf:user>dmadmin</wf:user>");
		assertTrue(response.body().contains(":result>true</"), response.body());
		// dmadmin's inbox JSON must hold the task id as its stamp value, and jdoe's must no longer
		// contain it.
		assertTrue(inboxOf("dmadmin").contains("\"value\":\"" + task + "\",\"name\":\"stamp\""));
		assertFalse(inboxOf("jdoe").contains("\"value\":\"" + task + "\""));
	}

	@Test
	void abortWorkflowTakesItsTasksOutOfTheInbox() throws Exception {
		String workflow = launch("SOAP abort");
		String task = taskOf(workflow, "Review");
		HttpResponse<String> response = call("abortWorkflowRequest", workflow, "");
		// The reply echoes the aborted workflow's id as element text.
		assertTrue(response.body().contains(">" + workflow + "</"), response.body());
		assertFalse(inboxOf("jdoe").contains("\"value\":\"" + task + "\""));
	}

	@Test
	void launchScheduledWorkflowStartsTheScheduledWorkflow() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// A launch_date makes the launch scheduled: the reply is titled Workflow scheduled and a
		// tracker is recorded with tracker_state 0.
		HttpResponse<String> response = call("launchWorkflowRequest", null, attribute("config", "Review") + attribute("name", "SOAP scheduled")
				+ attribute("launch_date", "01/01/2030") + attribute("add_master_document_id", readme));
		assertTrue(response.body().contains("title=\"Workflow scheduled\""), response.body());
		String tracker = idOf("select r_object_id from d2c_workflow_tracker where object_name = 'SOAP scheduled' and tracker_state = 0");
		// Launching through the tracker id must move that same tracker to tracker_state 1.
		response = call("launchScheduledWorkflowRequest", tracker, "");
		assertTrue(response.body().contains(":result>true</"), response.body());
		assertEquals(tracker, idOf("select r_object_id from d2c_workflow_tracker where object_name = 'SOAP scheduled' and tracker_state = 1"));
	}
}
