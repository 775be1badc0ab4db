/*
 * Exercises ExportValues by GET and ImportValues by multipart POST, passing docbase and
 * credentials as query parameters. Export turns parallel semicolon lists of labels and values into
 * CSV rows; import reads an uploaded CSV and answers with o elements carrying value, label and a
 * selection flag. In asynchronous mode the import resolves labels through the dictionary and key
 * named in the query.
 */
package com.emc.d2fs.dctm.servlets.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The dialog servlets, through the started web application. */
class DialogServletsTest {

	@Test
	void exportValuesWritesEachLabelWithItsValue() throws Exception {
		// selectedLabels and selectedValues pair by position: France with FR, Germany with DE.
		HttpResponse<String> response = WebApp.get("/servlet/ExportValues?format=csv&selectedLabels=France;Germany&selectedValues=FR;DE"
				+ "&_docbase=d2repo&_username=jdoe&_password=jdoe");
		assertEquals(200, response.statusCode(), response.body());
		// Any byte order mark is removed before comparing, so the check holds with or without one;
		// each row ends in CRLF.
		assertEquals("France;FR\r\nGermany;DE\r\n", response.body().replace("\uFEFF", ""));
	}

	@Test
	void importValuesAnswersEachLabelWithItsValue() throws Exception {
		HttpResponse<String> response = WebApp.postMultipart("/servlet/ImportValues?_docbase=d2repo&_username=jdoe&_password=jdoe",
				null, null, "uploadFile", "values.csv", "France;FR\r\nItaly\r\n");
		assertEquals(200, response.statusCode(), response.body());
		// a row without a value takes its label as value
		assertTrue(response.body().contains("<o v=\"FR\" l=\"France\" s=\"true\"/>")
				&& response.body().contains("<o v=\"Italy\" l=\"Italy\" s=\"true\"/>"), response.body());
	}

	@Test
	void importValuesInAsynchronousModeTakesTheValuesOfTheDictionaryOfTheQuery() throws Exception {
		HttpResponse<String> response = WebApp.postMultipart("/servlet/ImportValues?asynchronous=true&dictionary_name=Countries&dictionary_key=fr"
				+ "&_docbase=d2repo&_username=jdoe&_password=jdoe", null, null, "uploadFile", "values.csv", "Allemagne;x\r\n");
		assertEquals(200, response.statusCode(), response.body());
		// Allemagne is found in the fr column of Countries, whose row is
		// Germany;true;DE;Allemagne, so the value becomes Germany and the uploaded x is not used.
		assertTrue(response.body().contains("<o v=\"Germany\" l=\"Allemagne\" s=\"true\"/>"), response.body());
	}
}
