package com.emc.d2fs.dctm.servlets.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The export servlet, through the started web application and the repository of the data file. */
class ExportServletsTest {

	@Test
	void exportContentGivesTheFolderAsAnExcelFile() throws Exception {
		WebApp.get("/servlet/Readiness");
		String folderId = Broker.getDefault().getRepository("d2repo").getIdByPath("/Cabinet/Projects");
		HttpResponse<String> response = WebApp.get("/servlet/ExportContent?parentId=" + folderId
				+ "&contentType=Folder&colType=default&exportType=xls&uid=tests&_docbase=d2repo&_username=jdoe&_password=jdoe");
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.headers().firstValue("Content-Disposition").orElse("").endsWith(".xls"), response.headers().toString());
		assertTrue(response.body().length() > 0);
	}

	@Test
	void exportContentWritesTheColumnsOfTheWidgetList() throws Exception {
		WebApp.get("/servlet/Readiness");
		HttpResponse<String> response = WebApp.get("/servlet/ExportContent?parentId=0000000000000000&contentType=DQL%7CDoclist"
				+ "&colType=default%7CDoclist%7CDoclistWidget&exportType=xls&uid=tests&_docbase=d2repo&_username=jdoe&_password=jdoe");
		assertEquals(200, response.statusCode(), response.body());
		for (String cell : new String[] { "object_name", "title", "readme.txt", "Read me", "summary.xml", "Summary" }) {
			assertTrue(response.body().contains(cell), cell);
		}
	}
}
