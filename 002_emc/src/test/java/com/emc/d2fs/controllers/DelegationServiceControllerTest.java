/*
 * Tests the delegation routes with the workflow helpers of WorkflowServiceControllerTest: launch
 * starts a workflow, taskOf finds its Review task and inboxOf lists a user's inbox. Delegations
 * come from the data file, found by title in d2c_delegation. Every call goes through call, which
 * requires status 200 and result true.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.inboxOf;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.launch;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.taskOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The delegation routes, through the started web application and the delegations of the data file. */
class DelegationServiceControllerTest {

	/**
	 * A single attribute, confirm set to "true", sent to undo and delete; apply is sent an empty
	 * list.
	 */
	private static final String CONFIRM = "[{\"name\":\"confirm\",\"type\":2,\"value\":\"true\"}]";

	private static HttpResponse<String> call(String route, String delegation, String attributes) throws Exception {
		HttpResponse<String> response = WebApp.postJson("/delegation/" + route, "{\"context\":" + CONTEXT + ",\"id\":\"" + delegation
				+ "\",\"attribute\":" + attributes + "}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":true"), response.body());
		return response;
	}

	@Test
	void applyDelegationGivesTheTasksToTheDelegate() throws Exception {
		// Each test launches a fresh workflow, so the task id it checks is new.
		String task = taskOf(launch("Delegated review"), "Review");
		call("applyDelegation", idOf("select r_object_id from d2c_delegation where title = 'Delegation tests'"), "[]");
		// After apply the task is in the inbox of dmadmin, the delegate.
		assertTrue(inboxOf("dmadmin").contains("\"value\":\"" + task + "\""));
	}

	@Test
	void undoDelegationGivesTheTasksBack() throws Exception {
		String task = taskOf(launch("Delegated review"), "Review");
		String delegation = idOf("select r_object_id from d2c_delegation where title = 'Delegation tests'");
		call("applyDelegation", delegation, "[]");
		call("undoDelegation", delegation, CONFIRM);
		// Undo is checked both ways: the task is back with jdoe and gone from dmadmin.
		assertTrue(inboxOf("jdoe").contains("\"value\":\"" + task + "\""));
		assertFalse(inboxOf("dmadmin").contains("\"value\":\"" + task + "\""));
	}

	@Test
	void deleteDelegationDestroysTheDelegation() throws Exception {
		call("deleteDelegation", idOf("select r_object_id from d2c_delegation where title = 'REST deleted delegation'"), CONFIRM);
		HttpResponse<String> response = WebApp.postJson("/content/getDQLContent", "{\"context\":" + CONTEXT
				+ ",\"dql\":\"select r_object_id from d2c_delegation where title = 'REST deleted delegation'\"}");
		// An empty item array means the query no longer finds the delegation.
		assertTrue(response.body().contains("\"item\":[]"), response.body());
	}
}
