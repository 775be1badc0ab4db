package com.emc.d2fs.dctm.servlets.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The dialog servlets, through the started web application. */
class DialogServletsTest {

	@Test
	void exportValuesWritesEachLabelWithItsValue() throws Exception {
		HttpResponse<String> response = WebApp.get("/servlet/ExportValues?format=csv&selectedLabels=France;Germany&selectedValues=FR;DE"
				+ "&_docbase=d2repo&_username=jdoe&_password=jdoe");
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("France;FR\r\nGermany;DE\r\n", response.body().replace("\uFEFF", ""));
	}
}
