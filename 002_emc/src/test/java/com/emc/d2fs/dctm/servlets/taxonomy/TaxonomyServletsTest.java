package com.emc.d2fs.dctm.servlets.taxonomy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The taxonomy servlets, through the started web application and the repository of the data file. */
class TaxonomyServletsTest {

	@Test
	void exportTaxonomyGivesThePathsAsCsv() throws Exception {
		WebApp.get("/servlet/Readiness");
		String taxonomyId = Broker.getDefault().getRepository("d2repo").getIdByPath("/Resources/D2/Places");
		HttpResponse<String> response = WebApp.get("/servlet/ExportTaxonomy?id=" + taxonomyId + "&format=csv"
				+ "&uid=tests&_docbase=d2repo&_username=dmadmin&_password=dmadmin");
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("\uFEFFEurope;false\r\nEurope;France;true\r\n", response.body());
	}
}
