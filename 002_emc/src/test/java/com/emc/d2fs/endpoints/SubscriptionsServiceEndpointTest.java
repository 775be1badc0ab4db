/*
 * Subscribes jdoe to ws-subscribe-me.txt with the Changes configuration, then unsubscribes all.
 * After each SOAP call the test checks both the success flag and the d2c_subscription objects in
 * the repository. Reading the subscriptions straight from the repository checks the stored state,
 * not only the reply.
 */
package com.emc.d2fs.endpoints;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static com.emc.d2fs.endpoints.ContentServiceEndpointTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The subscription operations over SOAP, on a document of the tests' own cabinet /ContentTests of the data file. */
class SubscriptionsServiceEndpointTest {

	/**
	 * s is the subscriptions service namespace; c is the common models namespace, whose c:id names
	 * the document.
	 */
	private static final String NS = "xmlns:s=\"http://www.emc.com/d2fs/services/subscriptions_service\" "
			+ "xmlns:c=\"http://www.emc.com/d2fs/models/common\"";

	@Test
	void subscribeThenUnsubscribeAllEndsTheSubscription() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'ws-subscribe-me.txt'");
		HttpResponse<String> response = WebApp.soap("<s:subscribeRequest " + NS + " c:id=\"" + document + "\">" + CONTEXT
				+ "<s:configname>Changes</s:configname></s:subscribeRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("<ns2:success>true</ns2:success>"), response.body());
		// Exactly one subscription must exist, so the check also fails if the document already had
		// a subscription before the call.
		assertEquals(1, Broker.getDefault().getRepository("d2repo").findIds("d2c_subscription", Map.of("subscribed_id", document)).size());
		response = WebApp.soap("<s:unsubscribeAllRequest " + NS + " c:id=\"" + document + "\">" + CONTEXT + "</s:unsubscribeAllRequest>");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("<ns2:success>true</ns2:success>"), response.body());
		// After unsubscribeAll, no subscription on the document may remain.
		assertTrue(Broker.getDefault().getRepository("d2repo").findIds("d2c_subscription", Map.of("subscribed_id", document)).isEmpty());
	}
}
