/*
 * Tests the comment routes under /centerstage. addComment posts a comment object to a document and
 * returns the objectId of the new comment. A reply is made by giving parentId of an earlier
 * comment and is expected nested in the parent's "comment" array. Nothing removes comments, so
 * they build up on comment-me.txt, and the checks use regexes that look for a match anywhere
 * rather than comparing whole bodies.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static com.emc.d2fs.controllers.ContentServiceControllerTest.idOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The comment routes, on the document comment-me.txt of the tests' own cabinet /ContentTests of the data file. */
class CenterstageServiceControllerTest {

	/**
	 * comment is a raw JSON object inserted as it stands.
	 */
	private static String addComment(String document, String comment) throws Exception {
		HttpResponse<String> response = WebApp.postJson("/centerstage/addCenterstageComment", "{\"context\":" + CONTEXT
				+ ",\"id\":\"" + document + "\",\"comment\":" + comment + "}");
		assertEquals(200, response.statusCode(), response.body());
		// The first objectId of sixteen lowercase hex digits in the reply is taken as the new
		// comment's id.
		Matcher id = Pattern.compile("\"objectId\":\"([0-9a-f]{16})\"").matcher(response.body());
		assertTrue(id.find(), response.body());
		return id.group(1);
	}

	@Test
	void addedCommentIsListed() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'comment-me.txt'");
		addComment(document, "{\"contentValue\":\"Looks good\",\"title\":\"Review\"}");
		HttpResponse<String> response = WebApp.postJson("/centerstage/getCenterstageComments",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + document + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		// (?s) lets .* span line breaks; [^{}]* keeps contentValue, ownerName and title inside one
		// object, with ownerName right before title.
		assertTrue(response.body().matches("(?s).*\\{\"contentValue\":\"Looks good\"[^{}]*\"ownerName\":\"John Doe\",\"title\":\"Review\".*"), response.body());
	}

	@Test
	void replyIsListedUnderItsComment() throws Exception {
		String document = idOf("select r_object_id from dm_document where object_name = 'comment-me.txt'");
		String comment = addComment(document, "{\"contentValue\":\"Question\",\"title\":\"Ask\"}");
		addComment(document, "{\"contentValue\":\"Answer\",\"parentId\":\"" + comment + "\"}");
		HttpResponse<String> response = WebApp.postJson("/centerstage/getCenterstageComments",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + document + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		// The reply must be the first element of the comment array right after the parent's
		// contentValue; [^}]* keeps parentId inside that reply object.
		assertTrue(response.body().matches("(?s).*\"contentValue\":\"Question\",\"comment\":\\[\\{\"contentValue\":\"Answer\"[^}]*\"parentId\":\"" + comment + "\".*"),
				response.body());
	}
}
