/*
 * Round-trips dictionaries through ImportDictionary and ExportDictionary, logged in by query
 * parameters, and compares the exported CSV text exactly. Every export here starts with a byte
 * order mark and a header row, with CRLF row ends. An import names its dictionary by object_name
 * or, once it exists, by id read straight from the repository through Broker; isnew creates it and
 * overwrite chooses between replacing and merging rows. The Colours, Sizes and Shapes dictionaries
 * are created by these tests in the repository the other tests share.
 */
package com.emc.d2fs.dctm.servlets.dictionary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The dictionary servlets, through the started web application and the repository of the data file (CSV files start with a byte order mark). */
class DictionaryServletsTest {

	@Test
	void exportDictionaryGivesTheValuesAsCsv() throws Exception {
		HttpResponse<String> response = WebApp.get("/servlet/ExportDictionary?object_name=Countries&format=csv"
				+ "&uid=tests&_docbase=d2repo&_username=dmadmin&_password=dmadmin");
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("\uFEFFname;enabled;code;fr\r\nFrance;true;FR;France\r\nGermany;true;DE;Allemagne\r\n", response.body());
	}

	@Test
	void importDictionaryKeepsTheValuesThatTheExportGivesBack() throws Exception {
		// The rows are written in the order the export gives back, so the exact comparison at the
		// end holds.
		String csv = "name;enabled;code;fr\r\nBlue;false;B;Bleu\r\nGreen;true;G;Vert\r\nRed;true;R;Rouge\r\n";
		String login = "&uid=tests&_docbase=d2repo&_username=dmadmin&_password=dmadmin";
		HttpResponse<String> response = WebApp.postMultipart("/servlet/ImportDictionary?object_name=Colours&overwrite=true" + login, null, null, "uploadFile", "colours.csv", csv);
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("<success"), response.body());
		// Exporting straight after the import must give the upload back with only the byte order
		// mark added.
		assertEquals("\uFEFF" + csv, WebApp.get("/servlet/ExportDictionary?object_name=Colours&format=csv" + login).body());
	}

	@Test
	void importDictionaryOfNoFileAnswersThatNoDataCouldBeRead() throws Exception {
		// The only file part is named other, not uploadFile, and is empty, so the servlet has no
		// data to read and answers 500.
		HttpResponse<String> response = WebApp.postMultipart("/servlet/ImportDictionary?object_name=Colours&overwrite=true"
				+ "&uid=tests&_docbase=d2repo&_username=dmadmin&_password=dmadmin", "x", "y", "other", "other.txt", "");
		assertEquals(500, response.statusCode(), response.body());
		// The error text comes in an error_message header, not the body; orElse gives an empty
		// string when the header is missing, so the comparison fails and shows the headers.
		assertEquals("No data could be read from the file.", response.headers().firstValue("error_message").orElse(""), response.headers().toString());
	}

	@Test
	void importDictionaryWithoutOverwriteAddsToTheValuesAndWithOverwriteReplacesThem() throws Exception {
		String login = "&uid=tests&_docbase=d2repo&_username=dmadmin&_password=dmadmin";
		String export = "/servlet/ExportDictionary?object_name=Sizes&format=csv" + login;
		// isnew creates Sizes with two rows, Large and Small.
		WebApp.postMultipart("/servlet/ImportDictionary?object_name=Sizes&isnew=true&overwrite=true" + login, null, null, "uploadFile", "sizes.csv",
				"name;enabled;code;fr\r\nLarge;true;L;Grand\r\nSmall;true;S;Petit\r\n");
		// This upload has no code column and overwrite is false, so rows merge: Medium is added
		// with an empty code, and Small keeps code S but takes enabled false and fr Menu from the
		// upload.
		WebApp.postMultipart("/servlet/ImportDictionary?object_name=Sizes&overwrite=false" + login, null, null, "uploadFile", "sizes.csv",
				"name;enabled;fr\r\nMedium;true;Moyen\r\nSmall;false;Menu\r\n");
		assertEquals("\uFEFFname;enabled;code;fr\r\nLarge;true;L;Grand\r\nMedium;true;;Moyen\r\nSmall;false;S;Menu\r\n", WebApp.get(export).body());
		// With overwrite true the rows are replaced: Large and Small go, leaving only Medium with
		// code M.
		WebApp.postMultipart("/servlet/ImportDictionary?object_name=Sizes&overwrite=true" + login, null, null, "uploadFile", "sizes.csv",
				"name;enabled;code;fr\r\nMedium;true;M;Moyen\r\n");
		assertEquals("\uFEFFname;enabled;code;fr\r\nMedium;true;M;Moyen\r\n", WebApp.get(export).body());
	}

	@Test
	void importDictionaryByIdImportsIntoTheDictionaryOfThatId() throws Exception {
		String login = "&uid=tests&_docbase=d2repo&_username=dmadmin&_password=dmadmin";
		// Creates Shapes with a header and no rows, so that an id exists to import into.
		WebApp.postMultipart("/servlet/ImportDictionary?object_name=Shapes&isnew=true&overwrite=true" + login, null, null, "uploadFile", "shapes.csv", "name;enabled\r\n");
		// get(0) needs the search to find at least one Shapes dictionary, which the import above
		// provides.
		String id = Broker.getDefault().getRepository("d2repo").findIds("d2_dictionary", Map.of("object_name", "Shapes")).get(0);
		// No object_name here: the id alone picks the dictionary, and the export by name then
		// shows the row landed in Shapes.
		HttpResponse<String> response = WebApp.postMultipart("/servlet/ImportDictionary?id=" + id + "&overwrite=true&title=Shapes" + login, null, null,
				"uploadFile", "shapes.csv", "name;enabled\r\nSquare;true\r\n");
		assertTrue(response.body().contains("<success"), response.body());
		assertEquals("\uFEFFname;enabled\r\nSquare;true\r\n", WebApp.get("/servlet/ExportDictionary?object_name=Shapes&format=csv" + login).body());
	}
}
