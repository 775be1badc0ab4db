/*
 * Exercises the taxonomy export and import servlets over plain HTTP. The export is checked against
 * exact CSV text. An import is checked by exporting the same taxonomy back and counting the
 * archive objects recorded for its name.
 */
package com.emc.d2fs.dctm.servlets.taxonomy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The taxonomy servlets, through the started web application and the repository of the data file. */
class TaxonomyServletsTest {

	@Test
	void exportTaxonomyGivesThePathsAsCsv() throws Exception {
		// This request is sent first and its answer is not checked, so the application is already
		// serving before the broker is asked for ids.
		WebApp.get("/servlet/Readiness");
		String taxonomyId = Broker.getDefault().getRepository("d2repo").getIdByPath("/Resources/D2/Places");
		HttpResponse<String> response = WebApp.get("/servlet/ExportTaxonomy?id=" + taxonomyId + "&format=csv"
				+ "&uid=tests&_docbase=d2repo&_username=dmadmin&_password=dmadmin");
		assertEquals(200, response.statusCode(), response.body());
		// A byte-order mark leads the body, and every row ends in CRLF; each row holds path
		// segments split by semicolons, then a boolean.
		assertEquals("\uFEFFEurope;false\r\nEurope;France;true\r\n", response.body());
	}

	@Test
	void importTaxonomyKeepsThePathsThatTheExportGivesBack() throws Exception {
		WebApp.get("/servlet/Readiness");
		String taxonomyId = Broker.getDefault().getRepository("d2repo").getIdByPath("/Resources/D2/Seas");
		String csv = "Europe;false\r\nEurope;Spain;true\r\nAsia;false\r\nAsia;Japan;false\r\n";
		String login = "&uid=tests&_docbase=d2repo&_username=dmadmin&_password=dmadmin";
		// The query string names the taxonomy, and the CSV text goes up as the multipart part
		// named uploadFile.
		HttpResponse<String> response = WebApp.postMultipart("/servlet/ImportTaxonomy?object_name=Seas" + login, null, null, "uploadFile", "seas.csv", csv);
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("<success"), response.body());
		// The export must equal the uploaded text exactly, with only the byte-order mark put in
		// front.
		assertEquals("\uFEFF" + csv, WebApp.get("/servlet/ExportTaxonomy?id=" + taxonomyId + "&format=csv" + login).body());
		// the object_name of the query names the taxonomy whose version archive the import makes
		assertEquals(1, Broker.getDefault().getRepository("d2repo").findIds("d2_taxonomy_archive", Map.of("taxonomy_name", "Seas")).size());
	}
}
