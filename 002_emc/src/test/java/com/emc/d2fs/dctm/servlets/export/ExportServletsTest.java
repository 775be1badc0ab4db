/*
 * Asks ExportContent for a folder's listing as xlsx and for a widget's listing as xls, both logged
 * in by query parameters after a Readiness call. The xlsx body is read as bytes and opened with
 * Apache POI, collecting every cell of the first sheet as text; the xls body is read as a string
 * and searched for each expected value.
 */
package com.emc.d2fs.dctm.servlets.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;

import repository.standin.Broker;

/** The export servlet, through the started web application and the repository of the data file. */
class ExportServletsTest {

	@Test
	void exportContentGivesTheFolderAsAnExcelFile() throws Exception {
		WebApp.get("/servlet/Readiness");
		String folderId = Broker.getDefault().getRepository("d2repo").getIdByPath("/Cabinet/Projects");
		// The body is kept as bytes so that POI can open the workbook; decoding it as text would
		// alter binary data.
		HttpResponse<byte[]> response = WebApp.getBytes("/servlet/ExportContent?parentId=" + folderId
				+ "&contentType=Folder&colType=default&exportType=xlsx&uid=tests&_docbase=d2repo&_username=jdoe&_password=jdoe");
		assertEquals(200, response.statusCode(), new String(response.body()));
		// The file name in Content-Disposition must end in .xlsx, matching exportType.
		assertTrue(response.headers().firstValue("Content-Disposition").orElse("").endsWith(".xlsx"), response.headers().toString());
		List<String> cells = new ArrayList<>();
		// try-with-resources closes the workbook; every row and cell of the first sheet is turned
		// to text with Cell.toString.
		try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(response.body()))) {
			for (Row row : workbook.getSheetAt(0))
				for (Cell cell : row)
					cells.add(cell.toString());
		}
		// containsAll ignores position, so headers and values may sit in any row or column.
		assertTrue(cells.containsAll(Arrays.asList("object_name", "title", "readme.txt", "Read me")), cells.toString());
	}

	@Test
	void exportContentWritesTheColumnsOfTheWidgetList() throws Exception {
		WebApp.get("/servlet/Readiness");
		// %7C is an encoded pipe, so contentType reads DQL|Doclist and colType reads
		// default|Doclist|DoclistWidget.
		HttpResponse<String> response = WebApp.get("/servlet/ExportContent?parentId=0000000000000000&contentType=DQL%7CDoclist"
				+ "&colType=default%7CDoclist%7CDoclistWidget&exportType=xls&uid=tests&_docbase=d2repo&_username=jdoe&_password=jdoe");
		assertEquals(200, response.statusCode(), response.body());
		// Each value only needs to occur somewhere in the body decoded as text; the failing value
		// is the assertion message.
		for (String cell : new String[] { "object_name", "title", "readme.txt", "Read me", "summary.xml", "Summary" }) {
			assertTrue(response.body().contains(cell), cell);
		}
	}
}
