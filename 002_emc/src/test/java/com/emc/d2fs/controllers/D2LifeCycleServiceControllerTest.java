/*
 * Tests the lifecycle routes under /d2lifecycle. The read-only routes use readme.txt, a Draft
 * document whose next state is Approved. Each route that changes state uses a document of its own,
 * so readme.txt keeps its state for the other tests. After a change, a DQL query that also filters
 * on a_status must find the same document id, which checks the state in the repository and not
 * only the reply.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The lifecycle routes, through the started web application and the repository of the data file. */
class D2LifeCycleServiceControllerTest {

	@Test
	void nextStatesOfADraftDocumentOffersApproved() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/d2lifecycle/nextStates", "{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		// Fixed field order: a transitionName array holding only Approved, then success, then the
		// id of the document.
		assertTrue(response.body().contains("\"transitionName\":[\"Approved\"],\"success\":true,\"id\":\"" + readme + "\""), response.body());
	}

	@Test
	void changeStateMovesTheDocumentToTheTargetState() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'approve-me.txt'");
		// changeState is the one route here sent with PUT.
		HttpResponse<String> response = WebApp.putJson("/d2lifecycle/changeState", "{\"context\":" + CONTEXT + ",\"id\":\"" + document
				+ "\",\"targetState\":\"Approved\",\"attribute\":[]}");
		assertEquals(200, response.statusCode(), response.body());
		// collapseIds null and hasNewLocation false are expected because the change does not move
		// the document.
		assertTrue(response.body().contains("\"success\":true") && response.body().contains("\"collapseIds\":null,\"hasNewLocation\":false"), response.body());
		assertEquals(document, idOf("select r_object_id from dm_document where object_name = 'approve-me.txt' and a_status = 'Approved'"));
	}

	@Test
	void applyPutsTheDocumentInTheStartState() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'start-me.txt'");
		// apply attaches the document to its lifecycle in the state given as targetState.
		HttpResponse<String> response = WebApp.postJson("/d2lifecycle/apply", "{\"context\":" + CONTEXT + ",\"id\":\"" + document
				+ "\",\"targetState\":\"Draft\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"success\":true"), response.body());
		assertEquals(document, idOf("select r_object_id from dm_document where object_name = 'start-me.txt' and a_status = 'Draft'"));
	}

	@Test
	void getSignoffParametersTellsThatApprovingNeedsASignoff() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.postJson("/d2lifecycle/getSignoffParameters", "{\"context\":" + CONTEXT + ",\"id\":\"" + readme
				+ "\",\"targetState\":\"Approved\"}");
		assertEquals(200, response.statusCode(), response.body());
		// Approving needs a signoff, so the parameter signoff_required comes back with value
		// "true".
		assertTrue(response.body().contains("{\"value\":\"true\",\"name\":\"signoff_required\""), response.body());
	}

	@Test
	void nextStateOnEventOffersTheStateThatTheEventLeadsTo() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		// The event workflow leads from Draft to Approved.
		HttpResponse<String> response = WebApp.postJson("/d2lifecycle/nextStateOnEvent", "{\"context\":" + CONTEXT + ",\"id\":\"" + readme + "\",\"event\":\"workflow\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"transitionName\":[\"Approved\"],\"success\":true"), response.body());
	}

	@Test
	void changeStateOnEventMovesTheDocumentToTheStateOfTheEvent() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'event-me.txt'");
		// Only the status of the reply is checked; the new state is checked by the query below.
		HttpResponse<String> response = WebApp.postJson("/d2lifecycle/changeStateOnEvent", "{\"context\":" + CONTEXT + ",\"id\":\"" + document + "\",\"event\":\"workflow\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertEquals(document, idOf("select r_object_id from dm_document where object_name = 'event-me.txt' and a_status = 'Approved'"));
	}
}
