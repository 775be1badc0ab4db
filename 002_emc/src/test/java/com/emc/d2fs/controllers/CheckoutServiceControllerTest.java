/*
 * Tests the checkout routes, each on documents of its own, so a lock taken by one test does not
 * affect another. The lock state is checked apart from the reply through lockedBy, which runs a
 * DQL query through /content/getDQLContent filtered on r_lock_owner and returns the raw body; a
 * test then looks for the document id in it. The cancel tests first check out their own documents,
 * and require done true, so the cancel has a lock to release.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The checkout routes, on the documents of the tests' own cabinet /CheckoutTests of the data file. */
class CheckoutServiceControllerTest {

	/**
	 * Returns the reply unparsed and checks no status; callers test whether the document id occurs
	 * in it.
	 */
	private static String lockedBy(String name) throws Exception {
		return WebApp.postJson("/content/getDQLContent", "{\"context\":" + CONTEXT
				+ ",\"dql\":\"select r_object_id from dm_document where object_name = '" + name + "' and r_lock_owner = 'John Doe'\"}").body();
	}

	/**
	 * Posts the shared context with a single document id, for the routes that take one id.
	 */
	private static HttpResponse<String> post(String path, String document) throws Exception {
		return WebApp.postJson(path, "{\"context\":" + CONTEXT + ",\"id\":\"" + document + "\"}");
	}

	@Test
	void checkoutLocksTheDocument() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'checkout-me.txt'");
		HttpResponse<String> response = post("/checkout/checkout", document);
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"done\":true"), response.body());
		// lockedBy runs twice, once for the check and once again for the failure message.
		assertTrue(lockedBy("checkout-me.txt").contains(document), lockedBy("checkout-me.txt"));
	}

	@Test
	void cancelcheckoutUnlocksTheDocument() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'cancel-me.txt'");
		assertTrue(post("/checkout/checkout", document).body().contains("\"done\":true"));
		HttpResponse<String> response = post("/checkout/cancelcheckout", document);
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"done\":true"), response.body());
		// After the cancel the lock-owner filter must no longer find the document.
		assertFalse(lockedBy("cancel-me.txt").contains(document), lockedBy("cancel-me.txt"));
	}

	@Test
	void countcheckoutCountsTheDocumentsOfTheUser() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'count-me.txt'");
		assertTrue(post("/checkout/checkout", document).body().contains("\"done\":true"));
		// Takes only the context and counts the documents checked out by its user.
		HttpResponse<String> response = WebApp.postJson("/checkout/countcheckout", "{\"context\":" + CONTEXT + "}");
		assertEquals(200, response.statusCode(), response.body());
		Matcher count = Pattern.compile("\"count\":(\\d+)").matcher(response.body());
		// The count also includes locks that other tests leave, such as checkout-me.txt, which
		// stays locked, so only a lower bound of one is checked.
		assertTrue(count.find() && Integer.parseInt(count.group(1)) >= 1, response.body());
	}

	@Test
	void testcheckoutAnswersForADocument() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'readme.txt'");
		HttpResponse<String> response = post("/checkout/testcheckout", document);
		assertEquals(200, response.statusCode(), response.body());
		// Only requires a string result field, whatever its value.
		assertTrue(response.body().contains("\"result\":\""), response.body());
	}

	@Test
	void cancelallcheckoutUnlocksEveryDocument() throws Exception {
		String first = idOf("select r_object_id from dm_document where object_name = 'cancel-all-1.txt'");
		String second = idOf("select r_object_id from dm_document where object_name = 'cancel-all-2.txt'");
		assertTrue(post("/checkout/checkout", first).body().contains("\"done\":true"));
		assertTrue(post("/checkout/checkout", second).body().contains("\"done\":true"));
		// The two documents are released in one call through the ids array.
		HttpResponse<String> response = WebApp.postJson("/checkout/cancelallcheckout", "{\"context\":" + CONTEXT + ",\"ids\":[\"" + first
				+ "\",\"" + second + "\"]}");
		assertEquals(200, response.statusCode(), response.body());
		assertFalse(lockedBy("cancel-all-1.txt").contains(first), lockedBy("cancel-all-1.txt"));
		assertFalse(lockedBy("cancel-all-2.txt").contains(second), lockedBy("cancel-all-2.txt"));
	}
}
