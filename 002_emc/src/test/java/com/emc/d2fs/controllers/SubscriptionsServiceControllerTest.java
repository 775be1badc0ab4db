/*
 * Subscribes a /ContentTests document under the configuration Changes, then unsubscribes from
 * everything on it. Each step is checked both in the reply and by querying d2c_subscription rows
 * in d2repo through Broker.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The subscription routes, on a document of the tests' own cabinet /ContentTests of the data file. */
class SubscriptionsServiceControllerTest {

	@Test
	void subscribeThenUnsubscribeAllEndsTheSubscription() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'subscribe-me.txt'");
		HttpResponse<String> response = WebApp.postJson("/subscribe/subscribe", "{\"context\":" + CONTEXT + ",\"id\":\"" + document
				+ "\",\"configname\":\"Changes\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"success\":true"), response.body());
		// Exactly one row must exist for this document and configuration, so a subscription
		// recorded twice fails.
		assertEquals(1, Broker.getDefault().getRepository("d2repo").findIds("d2c_subscription",
				Map.of("subscribed_id", document, "config_name", "Changes")).size());
		response = WebApp.postJson("/subscribe/unsubscribeall", "{\"context\":" + CONTEXT + ",\"id\":\"" + document + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"success\":true"), response.body());
		// Filtered by document only, so no subscription of any configuration may remain.
		assertTrue(Broker.getDefault().getRepository("d2repo").findIds("d2c_subscription", Map.of("subscribed_id", document)).isEmpty());
	}
}
