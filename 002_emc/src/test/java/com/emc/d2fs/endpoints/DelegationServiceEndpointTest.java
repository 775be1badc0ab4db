/*
 * Applies, undoes and deletes delegations through the delegation SOAP operations. Tasks come from
 * workflows launched with the workflow controller helpers. inboxOf shows whose inbox holds a task
 * afterwards. Deletion is checked by a REST DQL query that returns no items.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.inboxOf;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.launch;
import static com.emc.d2fs.controllers.WorkflowServiceControllerTest.taskOf;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The delegation operations over SOAP, through the started web application. */
class DelegationServiceEndpointTest {

	/**
	 * A type-2 confirm attribute set to true, sent with undo and delete but not with apply.
	 */
	private static final String CONFIRM = "<a:attribute xmlns:a=\"http://www.emc.com/d2fs/models/attribute\" name=\"confirm\" type=\"2\">true</a:attribute>";

	/**
	 * Sends the operation with the delegation id as c:id and the extra attributes after the
	 * context. It fails the test unless the reply is HTTP 200 with result="true".
	 */
	private static void call(String operation, String delegation, String attributes) throws Exception {
		HttpResponse<String> response = WebApp.soap("<d:" + operation + " xmlns:d=\"http://www.emc.com/d2fs/services/delegation_service\" "
				+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\" c:id=\"" + delegation + "\">" + CONTEXT + attributes + "</d:" + operation + ">");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("result=\"true\""), response.body());
	}

	@Test
	void applyDelegationGivesTheTasksToTheDelegate() throws Exception {
		String task = taskOf(launch("Delegated review"), "Review");
		call("applyDelegationRequest", idOf("select r_object_id from d2c_delegation where title = 'Delegation tests'"), "");
		// The inbox text is JSON, so the task id is matched as a "value" entry.
		assertTrue(inboxOf("dmadmin").contains("\"value\":\"" + task + "\""));
	}

	@Test
	void undoDelegationGivesTheTasksBack() throws Exception {
		String task = taskOf(launch("Delegated review"), "Review");
		String delegation = idOf("select r_object_id from d2c_delegation where title = 'Delegation tests'");
		call("applyDelegationRequest", delegation, "");
		// Undo runs after apply on the same delegation, so the task must be back in jdoe's inbox
		// and gone from dmadmin's.
		call("undoDelegationRequest", delegation, CONFIRM);
		assertTrue(inboxOf("jdoe").contains("\"value\":\"" + task + "\""));
		assertFalse(inboxOf("dmadmin").contains("\"value\":\"" + task + "\""));
	}

	@Test
	void deleteDelegationDestroysTheDelegation() throws Exception {
		// Deletes a delegation of its own, so the one titled Delegation tests remains for the
		// other two tests.
		call("deleteDelegationRequest", idOf("select r_object_id from d2c_delegation where title = 'SOAP deleted delegation'"), CONFIRM);
		HttpResponse<String> response = WebApp.postJson("/content/getDQLContent", "{\"context\":{\"login\":\"jdoe\",\"password\":\"jdoe\","
				+ "\"repository\":{\"repositoryName\":\"d2repo\"}},\"dql\":\"select r_object_id from d2c_delegation where title = 'SOAP deleted delegation'\"}");
		// An empty item array means the DQL query found no delegation with that title.
		assertTrue(response.body().contains("\"item\":[]"), response.body());
	}
}
