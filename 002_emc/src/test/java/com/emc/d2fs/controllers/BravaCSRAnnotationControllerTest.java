/*
 * Exercises the annotation routes under /bravacsr_annotation of the running web application.
 * Expected ids are read from the d2repo repository of the Broker, so they follow the data file.
 * Every test except the configuration-URI test posts through post, which wraps the shared CONTEXT
 * and fails on any status other than 200, then looks for substrings in the reply. The create test
 * chains two calls: the note id taken from the creation reply must reappear in the id list of the
 * same document.
 */
package com.emc.d2fs.controllers;

import static com.emc.d2fs.controllers.ContentServiceControllerTest.CONTEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The annotation routes, through the started web application and the notes of the data file. */
class BravaCSRAnnotationControllerTest {

	/**
	 * Resolves a repository path to its object id; the repository name must be the one the web
	 * application serves, or ids would not match the replies.
	 */
	private static String idOf(String path) {
		return Broker.getDefault().getRepository("d2repo").getIdByPath(path);
	}

	private static HttpResponse<String> post(String route, String body) throws Exception {
		// The request becomes {"context":CONTEXT,<body>}, so body must be bare JSON members with
		// no outer braces, for example "id":"…".
		HttpResponse<String> response = WebApp.postJson("/bravacsr_annotation/" + route, "{\"context\":" + CONTEXT + "," + body + "}");
		// The reply body is passed as the failure message, so a failed call shows what the server
		// answered.
		assertEquals(200, response.statusCode(), response.body());
		return response;
	}

	@Test
	void createAnnotationAddsANoteToTheDocument() throws Exception {
		String document = idOf("/RuntimeTests/part-b.txt");
		HttpResponse<String> response = post("createAnnotation", "\"id\":\"" + document + "\",\"content\":\"<markup>circle</markup>\"");
		// Takes the first "id" of sixteen lowercase hex digits in the reply; an id of another
		// length or case would not match and find would return false.
		Matcher note = Pattern.compile("\"id\":\"([0-9a-f]{16})\"").matcher(response.body());
		// find runs before group(1) is read below, and the owner must be the user of CONTEXT as
		// the data file names it.
		assertTrue(note.find() && response.body().contains("\"owner\":\"John Doe\""), response.body());
		// Listing the document's notes afterwards shows that the note was stored against
		// part-b.txt, not merely echoed back.
		HttpResponse<String> ids = post("fetchAllAnnotationIds", "\"id\":\"" + document + "\"");
		assertTrue(ids.body().contains("\"" + note.group(1) + "\""), ids.body());
	}

	@Test
	void fetchAnnotationGivesTheNoteOfTheUser() throws Exception {
		HttpResponse<String> response = post("fetchAnnotation", "\"id\":\"" + idOf("/RuntimeTests/part-a.txt") + "\"");
		assertTrue(response.body().contains("\"content\":\"<markup>fetch-note.mrk</markup>\""), response.body());
	}

	@Test
	void fetchAllAnnotationIdsListsTheNotesOfTheDocument() throws Exception {
		HttpResponse<String> response = post("fetchAllAnnotationIds", "\"id\":\"" + idOf("/RuntimeTests/part-a.txt") + "\"");
		// The array must close right after the one id, so any extra note on part-a.txt would fail
		// this test; creation uses part-b.txt for that reason.
		assertTrue(response.body().contains("\"annotationIds\":[\"" + idOf("/RuntimeTests/fetch-note.mrk") + "\"]"), response.body());
	}

	@Test
	void updateAnnotationReplacesTheContentOfTheNote() throws Exception {
		String note = idOf("/RuntimeTests/update-note.mrk");
		// The note is addressed by id and name inside a bravacsrNote object, and its new content
		// is then read back by id.
		post("updateAnnotation", "\"bravacsrNote\":{\"id\":\"" + note + "\",\"name\":\"update-note.mrk\"},\"content\":\"<markup>square</markup>\"");
		HttpResponse<String> response = post("fetchAnnotationById", "\"id\":\"" + note + "\"");
		assertTrue(response.body().contains("\"content\":\"<markup>square</markup>\""), response.body());
	}

	@Test
	void fetchChangemarkConfigURINamesTheConfiguredDocument() throws Exception {
		// Posted without post because the body carries only the context; no status is asserted
		// here.
		HttpResponse<String> response = WebApp.postJson("/bravacsr_annotation/fetchChangemarkConfigURI", "{\"context\":" + CONTEXT + "}");
		// The URI is a bare query string, objectId=<id>&contentType=xml, naming changemarks.xml of
		// the data file.
		assertTrue(response.body().contains("\"objectId=" + idOf("/Resources/D2/changemarks.xml") + "&contentType=xml\""), response.body());
	}

	@Test
	void fetchImagesListsTheImagesOfTheConfiguredFolder() throws Exception {
		// The baseURL given here is echoed as the prefix of each image URI.
		HttpResponse<String> response = post("fetchImages", "\"baseURL\":\"http://client/images\"");
		assertTrue(response.body().contains("\"URI\":\"http://client/images&objectId=" + idOf("/Resources/D2/logo")
				+ "&contentType=gif&uri=media\"") && response.body().contains("\"Title\":\"logo\""), response.body());
	}
}
