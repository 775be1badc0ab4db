/*
 * Checks the two reference routes through WebApp.postJson with a bare context object spliced into
 * each body. One test asks whether the current readme document needs a dialog. The other adds a
 * reference to /RuntimeTests/part-c.txt into /RuntimeTests/References, then lists that folder
 * through the content route to find the new reference by the id the add reply returned.
 */
package com.emc.d2fs.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The reference routes, through the started web application and the repository of the data file. */
class ReferenceServiceControllerTest {

	/**
	 * Bare context object, used both as context and as targetContext in the add request.
	 */
	private static final String CONTEXT = "{\"login\":\"jdoe\",\"password\":\"jdoe\",\"locale\":\"en\","
			+ "\"repository\":{\"repositoryName\":\"d2repo\"}}";

	private static String readmeId() {
		return Broker.getDefault().getRepository("d2repo").getIdByPath("/Cabinet/Projects/readme.txt");
	}

	@Test
	void isDialogRequiredAnswersTrueForACurrentDocument() throws Exception {
		HttpResponse<String> response = WebApp.postJson("/reference/isDialogRequired",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + readmeId() + "\"}");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("\"result\":true"), response.body());
	}

	@Test
	void addReferencePutsAReferenceToTheDocumentInTheFolder() throws Exception {
		String source = Broker.getDefault().getRepository("d2repo").getIdByPath("/RuntimeTests/part-c.txt");
		String folder = Broker.getDefault().getRepository("d2repo").getIdByPath("/RuntimeTests/References");
		HttpResponse<String> response = WebApp.postJson("/reference/add", "{\"context\":" + CONTEXT + ",\"id\":\"" + source
				+ "\",\"targetContext\":" + CONTEXT + ",\"targetFolderId\":\"" + folder + "\",\"bindingRule\":\"VERSION_LABEL\"}");
		assertEquals(200, response.statusCode(), response.body());
		// The new reference's id is read from the linkId entry as 16 lowercase hex characters.
		Matcher reference = Pattern.compile("\"linkId\":\"([0-9a-f]{16})\"").matcher(response.body());
		assertTrue(reference.find(), response.body());
		HttpResponse<String> content = WebApp.postJson("/content/getContent",
				"{\"context\":" + CONTEXT + ",\"id\":\"" + folder + "\",\"contentTypeName\":\"Folder\"}");
		// The folder listing must hold the captured id and mark an entry as a reference. The two
		// substrings are checked independently, not as one entry.
		assertTrue(content.body().contains("\"id\":\"" + reference.group(1) + "\"") && content.body().contains("\"isReference\":true"), content.body());
	}
}
