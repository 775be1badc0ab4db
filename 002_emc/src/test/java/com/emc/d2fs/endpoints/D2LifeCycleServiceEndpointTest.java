/*
 * Drives the lifecycle SOAP operations: listing and testing next states, reading signoff
 * parameters, changing state and applying a lifecycle. The call helper wraps an operation name and
 * raw attribute text in the shared context. State changes are checked by querying the document
 * back with an a_status filter.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The lifecycle operations over SOAP, through the started web application. */
class D2LifeCycleServiceEndpointTest {

	/**
	 * Builds the element as lc:operation with the given text placed inside the opening tag, so
	 * callers pass ready-made attributes such as c:id="..." targetState="...".
	 */
	private static HttpResponse<String> call(String operation, String attributes) throws Exception {
		return WebApp.soap("<lc:" + operation + " xmlns:lc=\"http://www.emc.com/d2fs/services/d2lifecycle_service\" "
				+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\" " + attributes + ">" + CONTEXT + "</lc:" + operation + ">");
	}

	@Test
	void nextStatesOfADraftDocumentOffersApproved() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = call("nextStatesRequest", "c:id=\"" + readme + "\"");
		assertEquals(200, response.statusCode(), response.body());
		// In this regex, (?s) lets .* cross line breaks and ns\d accepts any one-digit prefix. The
		// result element must carry success="true" and be followed at once by a transitionName of
		// Approved.
		assertTrue(response.body().matches("(?s).*<ns\\d:result [^>]*success=\"true\"[^>]*><transitionName>Approved</transitionName>.*")
				&& response.body().contains("=\"" + readme + "\""), response.body());
	}

	@Test
	void changeStateMovesTheDocumentToTheTargetState() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'soap-approve-me.txt'");
		// Changes soap-approve-me.txt rather than readme.txt, so readme.txt stays as the other
		// tests read it.
		HttpResponse<String> response = call("changeStateRequest", "c:id=\"" + document + "\" targetState=\"Approved\"");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("success=\"true\""), response.body());
		// idOf must find the same id under the a_status filter, which shows the state was stored
		// and not only reported.
		assertEquals(document, idOf("select r_object_id from dm_document where object_name = 'soap-approve-me.txt' and a_status = 'Approved'"));
	}

	@Test
	void applyPutsTheDocumentInTheStartState() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'soap-start-me.txt'");
		// Apply sends the start state as targetState, and only the stored status is checked, not
		// the reply body.
		HttpResponse<String> response = call("applyRequest", "c:id=\"" + document + "\" targetState=\"Draft\"");
		assertEquals(200, response.statusCode(), response.body());
		assertEquals(document, idOf("select r_object_id from dm_document where object_name = 'soap-start-me.txt' and a_status = 'Draft'"));
	}

	@Test
	void getSignoffParametersTellsThatApprovingNeedsASignoff() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = call("getSignoffParametersRequest", "c:id=\"" + readme + "\" targetState=\"Approved\"");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("name=\"signoff_required\" type=\"2\">true</"), response.body());
	}

	@Test
	void testNextStateOfADraftDocumentSucceeds() throws Exception {
		String readme = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = WebApp.soap("<lc:testNextStateRequest xmlns:lc=\"http://www.emc.com/d2fs/services/d2lifecycle_service\" "
				+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\" c:id=\"" + readme + "\">" + CONTEXT + "</lc:testNextStateRequest>");
		assertEquals(200, response.statusCode(), response.body());
		// Here the result element must close itself, carrying success="true" and no transition
		// content.
		assertTrue(response.body().matches("(?s).*<ns\\d:result [^>]*success=\"true\"[^>]*/>.*"), response.body());
	}
}
